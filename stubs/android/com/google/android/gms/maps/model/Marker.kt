// Stand-in for com.google.android.gms.maps.model.Marker, MarkerOptions, BitmapDescriptor and
// BitmapDescriptorFactory (Google Maps SDK): a marker the GoogleMap stand-in keeps until remove().
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

/**
 * Offers only position, title and remove(), unlike the Google Maps Marker, which also has setters
 * such as setPosition and setTitle.
 */
class Marker internal constructor(private val map: GoogleMap, private val options: MarkerOptions) {
    val position: LatLng
        get() = options.latLng
    val title: String?
        get() = options.title

    fun remove() {
        map.markers.remove(this)
    }
}

class MarkerOptions {
    internal lateinit var latLng: LatLng
    internal var title: String? = null
    internal var snippet: String? = null
    internal var draggable = false
    internal var icon: BitmapDescriptor? = null

    fun position(latLng: LatLng) = apply { this.latLng = latLng }

    fun title(title: String?) = apply { this.title = title }

    fun snippet(snippet: String) = apply { this.snippet = snippet }

    fun draggable(draggable: Boolean) = apply { this.draggable = draggable }

    fun icon(icon: BitmapDescriptor) = apply { this.icon = icon }
}

class BitmapDescriptor internal constructor(internal val hue: Float)

object BitmapDescriptorFactory {
    const val HUE_GREEN = 120f

    fun defaultMarker(hue: Float) = BitmapDescriptor(hue)
}
