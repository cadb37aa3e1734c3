package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.api.objects
import com.elsanor.mobifitnessdemo.database.LatLngLocation
import com.elsanor.mobifitnessdemo.utils.takeIfNotBlank
import org.json.JSONObject

/**
 * The club as the API gave it; isDefault tells whether it is the account's default club.
 */
class ClubDetailsViewModel(json: JSONObject, val isDefault: Boolean) {

    class Photo(val normal: String?, val high: String?)

    companion object {
        val EMPTY = ClubDetailsViewModel(JSONObject(), false)
    }

    val id: String = json.optString("id")
    val title: String = json.optString("title")
    val address: String = json.optString("address")
    val description: String = json.optString("description")
    val phone: String = json.optString("phone")
    val email: String = json.optString("email")
    val siteUrl: String = json.optString("siteUrl")
    val virtualTourUrl: String = json.optString("virtualTourUrl")
    val workingHours: String = json.optString("workingHours")
    val currentLoad: String = json.optString("currentLoad")
    val loadSpelling = json.optInt("loadSpelling")
    val hasSchedule = json.optBoolean("hasSchedule")
    val allowInstructors = json.optBoolean("allowInstructors")
    val allowStaffs = json.optBoolean("allowStaffs")
    val allowSalonBooking = json.optBoolean("allowSalonBooking")
    val location = LatLngLocation(json.optDouble("lat", 0.0), json.optDouble("lng", 0.0))
    val photos = json.optJSONArray("photos").objects()
        .map { Photo(it.optString("normal").takeIfNotBlank(), it.optString("high").takeIfNotBlank()) }
    val socialVkUrl: String = json.optString("socialVkUrl")
    val socialFacebookUrl: String = json.optString("socialFacebookUrl")
    val socialInstagramUrl: String = json.optString("socialInstagramUrl")
    val socialTwitterUrl: String = json.optString("socialTwitterUrl")
    val socialTelegramUrl: String = json.optString("socialTelegramUrl")
    val socialOdnoklassnikiUrl: String = json.optString("socialOdnoklassnikiUrl")
}
