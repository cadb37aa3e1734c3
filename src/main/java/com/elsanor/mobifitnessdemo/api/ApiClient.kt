/*
 * Wraps the platform's JSON HTTP endpoints over HttpURLConnection. Each public call builds a path,
 * and request sends it relative to appPrefs.apiUrl: as GET when there is no body, or as POST with
 * a JSON body. It returns the response text, which the getters parse into JSONObject. HTTP errors
 * and I/O failures both come out as MobiException.
 */
package com.elsanor.mobifitnessdemo.api

import android.util.Base64
import com.elsanor.mobifitnessdemo.application.Config
import com.elsanor.mobifitnessdemo.domain.model.preferences.AppPrefs
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Turns a possibly null JSONArray into its object elements. Null gives an empty range and so an
 * empty list, which keeps the !! from being reached. An element that is not an object throws
 * JSONException.
 */
fun JSONArray?.objects() = (0 until (this?.length() ?: 0)).map { this!!.getJSONObject(it) }

class ApiClient(private val appPrefs: AppPrefs) {

    fun getFranchise() = JSONObject(request("franchise"))

    fun getAccount() = JSONObject(request("account"))

    fun getClub(id: String) = JSONObject(request("clubs/$id"))

    fun sendFeedback(email: String, phone: String, topicId: Int?, text: String, imagePath: String?) {
        // org.json drops a key whose value is null, so a null topicId leaves topic out of the
        // body.
        val body = JSONObject().put("email", email).put("phone", phone).put("topic", topicId).put("text", text)
        // The image is read and Base64-encoded here, outside request's try, so a missing file
        // surfaces as a plain IOException rather than MobiException.
        imagePath?.let { File(it) }?.let {
            body.put("imageName", it.name).put("image", Base64.encodeToString(it.readBytes(), Base64.NO_WRAP))
        }
        request("feedback", body.toString())
    }

    private fun request(path: String, body: String? = null): String {
        try {
            // Trailing slashes on the base are trimmed before a single one is added, so bases
            // ending in v1 or v1// both give v1/clubs/7 for getClub("7").
            val connection = URL(appPrefs.apiUrl.trimEnd('/') + "/" + path).openConnection() as HttpURLConnection
            connection.setRequestProperty("User-Agent", Config.getUserAgent())
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            // A status outside 200..299 becomes MobiException with that code. MobiException is not
            // an IOException, so the catch below leaves it as is, while connection failures become
            // code 0.
            if (connection.responseCode !in 200..299) {
                throw MobiException(connection.responseCode, connection.responseMessage)
            }
            return connection.inputStream.bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            throw MobiException(0, e.message)
        }
    }
}
