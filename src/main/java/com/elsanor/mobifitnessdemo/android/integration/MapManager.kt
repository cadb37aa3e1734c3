package com.elsanor.mobifitnessdemo.android.integration

import androidx.fragment.app.FragmentManager
import com.elsanor.mobifitnessdemo.database.LatLngLocation

interface MapManager {

    class MarkerData(val id: String, val title: String, val location: LatLngLocation)

    /** Puts a map into the container; onReady runs once it can be drawn on. */
    fun setupMap(fragmentManager: FragmentManager, containerId: Int, onReady: () -> Unit)

    fun setControlsEnabled(enabled: Boolean)

    fun clearMap()

    fun setMarkerColor(color: Int)

    fun createMarkers(markers: List<MarkerData>, moveCamera: Boolean)

    fun moveCamera(location: LatLngLocation, zoom: Int)

    /** Metres between the two places, or null without the second. */
    fun computeDistanceNullable(from: LatLngLocation, to: LatLngLocation?): Float?
}
