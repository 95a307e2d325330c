/*
 * A plain enum of five saved-search constants, with no fields or behavior.
 */
package com.jalvivex.jalvivex.fragment

enum class ReelsType {
    SAVED_SEARCH_1, SAVED_SEARCH_2, SAVED_SEARCH_3, SAVED_SEARCH_4, SAVED_SEARCH_5
}
