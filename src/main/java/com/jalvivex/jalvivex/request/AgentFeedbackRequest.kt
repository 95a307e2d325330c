/*
 * Carries agent feedback; null fields are dropped from the JSON, but feedbackContext and comment
 * default to non-null values, so they are always emitted.
 */
package com.jalvivex.jalvivex.request

import com.fasterxml.jackson.annotation.JsonInclude

@JsonInclude(JsonInclude.Include.NON_NULL)
data class AgentFeedbackRequest(
    val userId: String? = null,
    val agentProfileId: String? = null,
    val feedbackSentiment: String? = null,
    val feedbackContext: String = "POST_REFERRAL_WEB_PROMPT",
    val summary: String? = null,
    val comment: String = ""
)
