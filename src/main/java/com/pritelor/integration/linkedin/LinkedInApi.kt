/*
 * Calls LinkedIn over HttpURLConnection: signIn posts the credentials as a form and turns the
 * answer into a LinkedInSession, while profile and photos send GETs with a bearer token. All three
 * go through request, which joins the configured base URL and the path, returns the body as JSON
 * on any 2xx answer and throws an IOException otherwise. Every call blocks, so callers run it off
 * the main thread.
 */
package com.pritelor.integration.linkedin

import com.selbero.azimov.Settings
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Client of LinkedIn's sign-in and profile/photo API; the base URL is the `linkedin_url` setting. */
class LinkedInApi {

    /** Signs in with the member's credentials; returns the access token and its expiry (epoch ms). */
    fun signIn(username: String, password: String): LinkedInSession {
        val form = "username=" + URLEncoder.encode(username, "UTF-8") +
                "&password=" + URLEncoder.encode(password, "UTF-8")
        val json = request("/oauth/login", null, form)
        // expires_in is in seconds: 3600 gives an expiry of the current time plus 3,600,000 ms.
        return LinkedInSession(json.getString("access_token"),
                System.currentTimeMillis() + json.getLong("expires_in") * 1000)
    }

    fun profile(token: String?): JSONObject = request("/v2/me", token, null)

    fun photos(token: String?): JSONObject = request("/v2/me/photos", token, null)

    private fun request(path: String, token: String?, form: String?): JSONObject {
        val connection = URL(Settings.getString("linkedin_url", "") + path).openConnection() as HttpURLConnection
        try {
            // A null token sends no Authorization header, which happens when the use cases find no
            // stored session.
            if (token != null) connection.setRequestProperty("Authorization", "Bearer $token")
            // Only a form body makes the request a POST; without one HttpURLConnection sends a
            // GET.
            if (form != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                connection.outputStream.use { it.write(form.toByteArray()) }
            }
            val ok = connection.responseCode in 200..299
            // Error answers are read from errorStream, which may be null; a missing body becomes
            // an empty string.
            val body = (if (ok) connection.inputStream else connection.errorStream)
                    ?.bufferedReader()?.use { it.readText() }.orEmpty()
            if (!ok) {
                // The exception carries the body's "message" field; a 401 with an empty body is
                // parsed as "{}" and gives "LinkedIn answered 401".
                throw IOException(JSONObject(body.ifEmpty { "{}" })
                        .optString("message", "LinkedIn answered ${connection.responseCode}"))
            }
            return JSONObject(body)
        } finally {
            // Runs after success and after every throw, so the connection is released either way.
            connection.disconnect()
        }
    }
}
