/*
 * Agent profile model, read from JSON with unknown fields ignored and passed as a Parcelable;
 * computed properties derive a first name and a thumbnail photo URL.
 */
package com.jalvivex.jalvivex.models

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class AgentInfo(
    private val agentType: String? = null,
    val id: String? = null,
    val displayName: String? = null,
    val agentTeam: String? = null,
    val email: String? = null,
    val phone: String? = null,
    private val profilePhotoUrl: String? = null,
    val biography: String? = null,
    val isAgentFeedback: Boolean? = null

) :  Parcelable {

    val agentFirstName: String
        get() = displayName?.let {
            // "Ana Ruiz" yields "Ana"; a null displayName yields "".
            it.split(" ")[0]
        } ?: ""

    /**
     * Inserts transform segments after "/upload/"; URLs without that segment come back unchanged.
     */
    val agentProfilePhotoAvatar : String?
        get() = profilePhotoUrl?.replace(
                "/upload/",
                "/upload/w_0.5,ar_1,c_thumb,g_faces,z_0.7/r_max/")
}
