package com.zalsabex.user.gccAuto.map

import android.content.Context
import android.location.Geocoder
import android.os.Bundle
import android.os.Handler
import android.os.Message
import java.io.IOException
import java.util.Locale

/**
 * Reverse geocoding off the main thread. The handler gets what 1 with the address text under
 * "locality" and the postal code under "pincode", or what 0 when no address is found.
 */
class LocationAddress {
    fun getAddressFromLocation(latitude: Double, longitude: Double, context: Context, handler: Handler) {
        Thread {
            val message = Message.obtain(handler)
            try {
                val address = Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1)?.firstOrNull()
                if (address != null) {
                    message.what = 1
                    message.data = Bundle().apply {
                        putString("locality", address.getAddressLine(0) ?: address.locality)
                        putString("pincode", address.postalCode ?: "")
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            message.sendToTarget()
        }.start()
    }
}
