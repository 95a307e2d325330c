/*
 * A plain enum of seven story constants, with no fields or behavior.
 */
package com.jalvivex.jalvivex.fragment

enum class StoryType {
    MY_HOME,
    SAVED_SEARCH_1,
    SAVED_SEARCH_2,
    SAVED_SEARCH_3,
    PRICE_DROPS,
    OPEN_HOUSES,
    FAVORITES
}
