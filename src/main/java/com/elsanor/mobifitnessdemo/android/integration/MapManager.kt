/*
 * Declares the map contract for screens. setupMap attaches a map and reports when it is ready,
 * after which markers, camera and controls can be driven. MarkerData carries one marker's id,
 * title and position.
 */
package com.elsanor.mobifitnessdemo.android.integration

import androidx.fragment.app.FragmentManager
import com.elsanor.mobifitnessdemo.database.LatLngLocation

interface MapManager {

    class MarkerData(val id: String, val title: String, val location: LatLngLocation)

    fun setupMap(fragmentManager: FragmentManager, containerId: Int, onReady: () -> Unit)

    fun setControlsEnabled(enabled: Boolean)

    fun clearMap()

    fun setMarkerColor(color: Int)

    fun createMarkers(markers: List<MarkerData>, moveCamera: Boolean)

    fun moveCamera(location: LatLngLocation, zoom: Int)

    fun computeDistanceNullable(from: LatLngLocation, to: LatLngLocation?): Float?
}
