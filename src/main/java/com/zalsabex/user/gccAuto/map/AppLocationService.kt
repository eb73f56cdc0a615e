package com.zalsabex.user.gccAuto.map

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager

/**
 * Reads the device's last known location from the given provider; null when that provider is
 * off or has no fix yet.
 */
class AppLocationService(context: Context) {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @SuppressLint("MissingPermission")
    fun getLocation(provider: String): Location? {
        if (!locationManager.isProviderEnabled(provider)) return null
        return locationManager.getLastKnownLocation(provider)
    }
}
