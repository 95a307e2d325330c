/*
 * Stateless companion helpers. Three of them start an external app with an Intent built from the
 * given address, one returns a lowercase hex MD5 and one builds a signed JWT.
 */
package com.jalvivex.jalvivex.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import com.jalvivex.jalvivex.R
import com.jalvivex.jalvivex.request.UserIdentifier
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec

/**
 * Opens the phone, SMS and mail apps, hashes cache keys and signs the JWT of the signal events.
 */
class AppsUtil {
    companion object {
        fun openPhoneApp(phone: String, context: Context) {
            // ACTION_DIAL only fills in the dialer; the user still places the call. With no app to
            // handle the Intent, startActivity throws ActivityNotFoundException.
            context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
        }

        fun openSmsApp(phone: String, message: String?, context: Context) {
            context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phone")).putExtra("sms_body", message))
        }

        fun openEmailApp(email: String, context: Context) {
            context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email")))
        }

        @JvmStatic
        fun convertToMd5(text: String): String =
            MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

        /**
         * RS256 JWT whose subject is the user (or anonymous user), valid for one hour, signed with
         * the app's PKCS#8 RSA key (Base64 in R.string.signal_jwt_private_key).
         */
        @JvmStatic
        fun generateBearerJWTTokenByRSAPrivate(context: Context, identifier: UserIdentifier): String {
            // Seconds since the epoch, as the iat and exp claims use; exp is now + 3600.
            val now = System.currentTimeMillis() / 1000
            val header = encode("{\"alg\":\"RS256\",\"typ\":\"JWT\"}".toByteArray())
            val payload = encode("{\"sub\":\"${identifier.generateUserSubject()}\",\"iat\":$now,\"exp\":${now + 3600}}".toByteArray())
            // The key is decoded and parsed on each call; a malformed key makes generatePrivate
            // throw.
            val key = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(
                Base64.decode(context.getString(R.string.signal_jwt_private_key), Base64.DEFAULT)))
            val signature = Signature.getInstance("SHA256withRSA").apply {
                initSign(key)
                // The signature covers the string header.payload, which is then joined with the
                // signature as the third part.
                update("$header.$payload".toByteArray())
            }.sign()
            return "$header.$payload.${encode(signature)}"
        }

        private fun encode(bytes: ByteArray): String =
            Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}
