package com.jalvivex.jalvivex.common

import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import com.jalvivex.jalvivex.response.SmartyApiAutoCompleteResponse
import kotlinx.parcelize.Parcelize
import will.android.library.Logs
import will.android.library.common.OkHttpUrlConnection
import will.android.library.net.json.SharedJsonMapper
import java.net.URL
import java.net.URLEncoder

/**
 * US address autocomplete (Smarty): the suggestions for what the user typed so far.
 */
object SmartyApi {
    private const val AUTOCOMPLETE_URL = "https://us-autocomplete-pro.api.smarty.com/lookup?search="

    @Parcelize
    data class AddressHolder(
        val address: String?,
        val city: String?,
        val state: String?,
        val zipcode: String?
    ) : Parcelable

    /**
     * Looks the text up off the main thread and hands the suggestions to the callback on the main
     * thread; a failed lookup gives an empty list.
     */
    fun autocomplete(search: String, callback: (List<AddressHolder>) -> Unit) {
        val handler = Handler(Looper.getMainLooper())
        Thread {
            val suggestions = try {
                val connection = OkHttpUrlConnection(URL(AUTOCOMPLETE_URL + URLEncoder.encode(search, "UTF-8")), MapUtil.okHttpClient)
                SharedJsonMapper.getSharedObjectMapper()
                    .readValue(connection.inputStream, SmartyApiAutoCompleteResponse::class.java)
                    .suggestions.orEmpty().map { AddressHolder(it.streetLine, it.city, it.state, it.zipcode) }
            } catch (e: Exception) {
                Logs.E("SmartyApi", "Address autocomplete failed", e)
                emptyList()
            }
            handler.post { callback(suggestions) }
        }.start()
    }
}
