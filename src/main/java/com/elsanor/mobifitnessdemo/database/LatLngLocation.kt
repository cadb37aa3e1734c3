package com.elsanor.mobifitnessdemo.database

data class LatLngLocation(val lat: Double, val lng: Double) {
    // 0,0 stands for a club without coordinates.
    fun isEmpty() = lat == 0.0 && lng == 0.0
}
