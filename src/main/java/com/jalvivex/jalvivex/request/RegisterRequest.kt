/*
 * Builds a sign-up body from an email and a full name, filling in fixed defaults and an Android
 * user agent when the object is constructed.
 */
package com.jalvivex.jalvivex.request

import com.fasterxml.jackson.annotation.JsonInclude
import com.jalvivex.jalvivex.system.JalvivexSystem

class RegisterRequest(email: String?, fullname: String?) {
    @JsonInclude(JsonInclude.Include.NON_NULL)
    var userType: String? = "RESEARCHER"

    @JsonInclude(JsonInclude.Include.NON_NULL)
    var source: String? = "app"
    /**
     * Unlike the other fields, this one has no NON_NULL annotation of its own.
     */
    var userByEmail: Boolean? = true

    @JsonInclude(JsonInclude.Include.NON_NULL)
    var email: String? = null

    @JsonInclude(JsonInclude.Include.NON_NULL)
    var fullname: String? = null

    @JsonInclude(JsonInclude.Include.NON_NULL)
    var userAgent: String? = null

    init {
        this.email = email
        this.fullname = fullname
        val appVersion = JalvivexSystem.getInstance(null).appVersion
        // Produces "Android/" plus the app version, a space, then the JVM http.agent property, the
        // same format that SignalCreateEventAsyncRequest builds.
        userAgent = "Android/$appVersion " + System.getProperty("http.agent")
    }
}
