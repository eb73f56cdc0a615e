// Stand-in for com.google.android.gms.maps.GoogleMap and CameraUpdateFactory (Google Maps SDK),
// whose renderer is not on this machine: keeps the markers, circles, map type and camera target and
// zoom the app sets; the device location is the one the LocationManager holds.
package com.google.android.gms.maps

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class GoogleMap internal constructor(private val context: Context) {
    val markers = ArrayList<Marker>()
    val circles = ArrayList<CircleOptions>()
    var cameraTarget: LatLng? = null
        private set
    var cameraZoom = 2f
        private set
    var mapType = MAP_TYPE_NORMAL
    var isMyLocationEnabled = false

    val myLocation: Location?
        get() = if (isMyLocationEnabled) {
            (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).getLastKnownLocation(LocationManager.GPS_PROVIDER)
        } else {
            null
        }

    fun addMarker(options: MarkerOptions): Marker? {
        val marker = Marker(this, options)
        markers.add(marker)
        return marker
    }

    fun addCircle(options: CircleOptions) {
        circles.add(options)
    }

    fun moveCamera(update: CameraUpdate) {
        cameraTarget = update.target
        cameraZoom = update.zoom.coerceIn(2f, 21f)
    }

    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    // No gestures reach this map, so no marker is ever dragged and there is no drag to report.
    fun setOnMarkerDragListener(listener: OnMarkerDragListener?) {
    }

    interface OnMarkerDragListener {
        fun onMarkerDragStart(marker: Marker)

        fun onMarkerDrag(marker: Marker)

        fun onMarkerDragEnd(marker: Marker)
    }

    companion object {
        const val MAP_TYPE_NORMAL = 1
        const val MAP_TYPE_HYBRID = 4
    }
}

class CameraUpdate internal constructor(internal val target: LatLng, internal val zoom: Float)

object CameraUpdateFactory {
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom)
}
