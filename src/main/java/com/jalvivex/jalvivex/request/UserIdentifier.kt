package com.jalvivex.jalvivex.request

import com.fasterxml.jackson.annotation.JsonInclude

@JsonInclude(JsonInclude.Include.NON_NULL)
data class UserIdentifier(
    val jalvivexUser: String? = null,
    val jalvivexAnonymousUser: String? = null
) {
    /**
     * A signed-in user wins over the anonymous id; with neither set the result is null. Example:
     * jalvivexUser "42" gives "jalvivex_userid:42".
     */
    fun generateUserSubject(): String? {
        var returnValue: String? = null
        if (jalvivexUser != null) {
            returnValue = "jalvivex_userid:$jalvivexUser"
        }
        if (returnValue != null) {
            return returnValue
        }
        if (jalvivexAnonymousUser != null) {
            returnValue = "jalvivex_anonymoususer:$jalvivexAnonymousUser"
        }
        return returnValue
    }
}
