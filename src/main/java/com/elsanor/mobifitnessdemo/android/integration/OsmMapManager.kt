/*
 * Shows an osmdroid map inside a fragment and implements MapManager on top of it. setupMap swaps a
 * MapFragment into the given container. Once the fragment's view exists, its MapView is stored in
 * map and the caller's onReady runs; until then, the methods that touch map do nothing. Markers
 * are added as overlays tinted with the colour from setMarkerColor, and clearMap removes every
 * overlay.
 */
package com.elsanor.mobifitnessdemo.android.integration

import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.elsanor.mobifitnessdemo.BuildConfig
import com.elsanor.mobifitnessdemo.database.LatLngLocation
import org.osmdroid.config.Configuration
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

class OsmMapManager : MapManager {

    class MapFragment : Fragment() {
        /**
         * Set by setupMap. A fragment the FragmentManager recreates on its own has no callback
         * here, so it never stores its MapView.
         */
        var onReady: ((MapView) -> Unit)? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            // The user agent is set before the MapView is built, so the map's tile requests carry
            // the application id.
            Configuration.getInstance().userAgentValue = BuildConfig.APPLICATION_ID
            return MapView(inflater.context)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            onReady?.invoke(view as MapView)
        }
    }

    private var map: MapView? = null
    private var markerColor = Color.RED

    override fun setupMap(fragmentManager: FragmentManager, containerId: Int, onReady: () -> Unit) {
        val fragment = MapFragment()
        fragment.onReady = {
            map = it
            onReady()
        }
        // commit() is asynchronous, so onReady runs later, after the fragment's view is created,
        // not inside this call.
        fragmentManager.beginTransaction().replace(containerId, fragment).commit()
    }

    override fun setControlsEnabled(enabled: Boolean) {
        map?.setMultiTouchControls(enabled)
        map?.zoomController?.setVisibility(
            if (enabled) CustomZoomButtonsController.Visibility.SHOW_AND_FADEOUT else CustomZoomButtonsController.Visibility.NEVER)
    }

    override fun clearMap() {
        map?.overlays?.clear()
        map?.invalidate()
    }

    override fun setMarkerColor(color: Int) {
        markerColor = color
    }

    override fun createMarkers(markers: List<MapManager.MarkerData>, moveCamera: Boolean) {
        val map = map ?: return
        markers.forEach {
            map.overlays.add(Marker(map).apply {
                id = it.id
                title = it.title
                position = GeoPoint(it.location.lat, it.location.lng)
                // mutate() gives this marker its own drawable state, so tinting it does not
                // recolour other markers that share the default icon. The colour is read at
                // creation, so setMarkerColor affects only later calls.
                icon = icon.mutate().apply { setTint(markerColor) }
            })
        }
        // Centers on the first marker only and keeps the current zoom. An empty list skips
        // centering but still redraws.
        if (moveCamera) markers.firstOrNull()?.let { map.controller.setCenter(GeoPoint(it.location.lat, it.location.lng)) }
        map.invalidate()
    }

    override fun moveCamera(location: LatLngLocation, zoom: Int) {
        map?.controller?.setZoom(zoom.toDouble())
        map?.controller?.setCenter(GeoPoint(location.lat, location.lng))
    }

    override fun computeDistanceNullable(from: LatLngLocation, to: LatLngLocation?): Float? {
        // Returns metres from Location.distanceBetween, or null when to is null. For example, one
        // degree of longitude along the equator gives roughly 111 km.
        to ?: return null
        val result = FloatArray(1)
        Location.distanceBetween(from.lat, from.lng, to.lat, to.lng, result)
        return result[0]
    }
}
