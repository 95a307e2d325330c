/*
 * Maps each insight status to the drawable resource for its tag background.
 */
package com.jalvivex.jalvivex.common

import com.jalvivex.jalvivex.R

enum class InsightStatus {
    POSITIVE, NEGATIVE, SIMILAR;

    val background: Int
        get() {
            var result = R.drawable.homeowner_insight_tag_positive
            when (this) {
                // SIMILAR shares the positive drawable, so only NEGATIVE gets a different tag.
                POSITIVE, SIMILAR -> result = R.drawable.homeowner_insight_tag_positive
                NEGATIVE -> result = R.drawable.homeowner_insight_tag_negative
            }
            return result
        }
}
