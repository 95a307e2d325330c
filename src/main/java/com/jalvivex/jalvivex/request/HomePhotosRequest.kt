/*
 * Wraps an array of ids, serialized under the key ids.
 */
package com.jalvivex.jalvivex.request

import com.fasterxml.jackson.annotation.JsonProperty

class HomePhotosRequest (
    @field:JsonProperty("ids") val ids: Array<String>
) {
    /**
     * Arrays compare by reference, so this compares contents in order: two requests holding [a, b]
     * are equal, while [b, a] differs.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as HomePhotosRequest
        if (!ids.contentEquals(other.ids)) return false
        return true
    }

    override fun hashCode(): Int {
        return ids.contentHashCode()
    }

    override fun toString(): String {
        return "HomePhotosRequest(ids=${ids.contentToString()})"
    }
}
