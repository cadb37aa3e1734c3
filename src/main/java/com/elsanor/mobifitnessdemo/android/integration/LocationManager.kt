/*
 * Declares the location contract: set the listeners and permission budget, call
 * requestLocationUpdates, and end delivery with stopLocationUpdates. ManagerProvider lets a host
 * hand out an instance.
 */
package com.elsanor.mobifitnessdemo.android.integration

import com.elsanor.mobifitnessdemo.database.LatLngLocation

interface LocationManager {

    interface ManagerProvider {
        fun provideLocationManager(): LocationManager
    }

    fun setPermissionRequestsLeft(count: Int)

    fun setLocationListener(listener: (LatLngLocation) -> Unit)

    fun setErrorListener(listener: (Throwable) -> Unit)

    fun requestLocationUpdates()

    fun stopLocationUpdates()
}
