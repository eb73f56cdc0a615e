// Stand-in for Google Play services location (com.google.android.gms:play-services-location), which
// needs Google Play services on the phone: the fused client reports the last location that the
// phone's LocationManager holds (GPS, else network).
package com.google.android.gms.location

import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.common.api.Api
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object LocationServices {
    val API = Api("LocationServices.API")

    fun getFusedLocationProviderClient(activity: Activity) = FusedLocationProviderClient(activity)
}

class FusedLocationProviderClient internal constructor(private val context: Context) {
    val lastLocation: Task<Location?>
        get() {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return Tasks.forResult(
                locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    ?: locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            )
        }

    // This client never requests updates, so there is nothing to remove.
    fun removeLocationUpdates(callback: LocationCallback): Task<Void?> = Tasks.forResult(null)
}

class LocationRequest {
    var interval = 0L
    var fastestInterval = 0L
    var priority = PRIORITY_BALANCED_POWER_ACCURACY

    companion object {
        const val PRIORITY_BALANCED_POWER_ACCURACY = 102
    }
}

abstract class LocationCallback

interface LocationListener {
    fun onLocationChanged(location: Location)
}
