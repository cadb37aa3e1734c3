/*
 * Flattens a club JSON object into fields for the club details screen. Every value is read with an
 * opt call, so a missing key gives an empty string, 0 or false instead of an error. isDefault is
 * supplied by the caller.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.api.objects
import com.elsanor.mobifitnessdemo.database.LatLngLocation
import com.elsanor.mobifitnessdemo.utils.takeIfNotBlank
import org.json.JSONObject

class ClubDetailsViewModel(json: JSONObject, val isDefault: Boolean) {

    class Photo(val normal: String?, val high: String?)

    companion object {
        /**
         * Built from an empty object: every string is empty, the location is 0,0 and the photo
         * list is empty.
         */
        val EMPTY = ClubDetailsViewModel(JSONObject(), false)
    }

    val id = json.optString("id")
    val title = json.optString("title")
    val address = json.optString("address")
    val description = json.optString("description")
    val phone = json.optString("phone")
    val email = json.optString("email")
    val siteUrl = json.optString("siteUrl")
    val virtualTourUrl = json.optString("virtualTourUrl")
    val workingHours = json.optString("workingHours")
    val currentLoad = json.optString("currentLoad")
    val loadSpelling = json.optInt("loadSpelling")
    val hasSchedule = json.optBoolean("hasSchedule")
    val allowInstructors = json.optBoolean("allowInstructors")
    val allowStaffs = json.optBoolean("allowStaffs")
    val allowSalonBooking = json.optBoolean("allowSalonBooking")
    /**
     * Missing coordinates default to 0.0, which LatLngLocation.isEmpty reports as empty.
     */
    val location = LatLngLocation(json.optDouble("lat", 0.0), json.optDouble("lng", 0.0))
    /**
     * A missing photos array yields an empty list; each URL passes through takeIfNotBlank before a
     * Photo is built.
     */
    val photos = json.optJSONArray("photos").objects()
        .map { Photo(it.optString("normal").takeIfNotBlank(), it.optString("high").takeIfNotBlank()) }
    val socialVkUrl = json.optString("socialVkUrl")
    val socialFacebookUrl = json.optString("socialFacebookUrl")
    val socialInstagramUrl = json.optString("socialInstagramUrl")
    val socialTwitterUrl = json.optString("socialTwitterUrl")
    val socialTelegramUrl = json.optString("socialTelegramUrl")
    val socialOdnoklassnikiUrl = json.optString("socialOdnoklassnikiUrl")
}
