/*
 * Connects the platform location service to the app's LocationManager interface for one activity.
 * Callers set the permission-request budget and the listeners, then call requestLocationUpdates.
 * That call asks for fine location permission while the budget lasts. Once permission is held, it
 * registers this object for GPS updates and forwards each fix as a LatLngLocation to the location
 * listener until stopLocationUpdates unregisters it.
 */
package com.elsanor.mobifitnessdemo.android.integration

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.elsanor.mobifitnessdemo.database.LatLngLocation

class AndroidLocationManager(private val activity: Activity) : LocationManager, LocationListener {

    private val system = activity.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
    /**
     * Starts at 0, so no permission dialog appears until setPermissionRequestsLeft raises it.
     */
    private var permissionRequestsLeft = 0
    private var locationListener: ((LatLngLocation) -> Unit)? = null
    private var errorListener: ((Throwable) -> Unit)? = null

    override fun setPermissionRequestsLeft(count: Int) {
        permissionRequestsLeft = count
    }

    override fun setLocationListener(listener: (LatLngLocation) -> Unit) {
        locationListener = listener
    }

    override fun setErrorListener(listener: (Throwable) -> Unit) {
        errorListener = listener
    }

    @SuppressLint("MissingPermission")
    override fun requestLocationUpdates() {
        val permission = Manifest.permission.ACCESS_FINE_LOCATION
        if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            // Each call made without permission uses one prompt: with a budget of 2, the first two
            // calls prompt and the third returns silently. Updates start only on a later call made
            // after permission is granted.
            if (permissionRequestsLeft > 0) {
                permissionRequestsLeft--
                ActivityCompat.requestPermissions(activity, arrayOf(permission), 1)
            }
            return
        }
        try {
            val provider = android.location.LocationManager.GPS_PROVIDER
            // Asks for at most one GPS fix per 10 s and 10 m, delivered on the calling thread's
            // looper. The last known fix, if any, is then forwarded at once.
            system.requestLocationUpdates(provider, 10_000L, 10f, this)
            system.getLastKnownLocation(provider)?.let { onLocationChanged(it) }
        } catch (e: Exception) {
            // Any failure, such as a missing provider, goes to errorListener, or is dropped when
            // no listener is set.
            errorListener?.invoke(e)
        }
    }

    override fun stopLocationUpdates() = system.removeUpdates(this)

    override fun onLocationChanged(location: Location) {
        locationListener?.invoke(LatLngLocation(location.latitude, location.longitude))
    }

    /**
     * Status and provider changes are ignored.
     */
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}
}
