package com.elsanor.mobifitnessdemo.android.integration

import com.elsanor.mobifitnessdemo.database.LatLngLocation

interface LocationManager {

    interface ManagerProvider {
        fun provideLocationManager(): LocationManager
    }

    /** How many more times the location permission may be asked for. */
    fun setPermissionRequestsLeft(count: Int)

    fun setLocationListener(listener: (LatLngLocation) -> Unit)

    fun setErrorListener(listener: (Throwable) -> Unit)

    fun requestLocationUpdates()

    fun stopLocationUpdates()
}
