// Stand-in for com.google.android.gms.maps.model.CircleOptions (Google Maps SDK): a circle for the
// GoogleMap stand-in to keep.
package com.google.android.gms.maps.model

class CircleOptions {
    internal var center: LatLng? = null
    internal var radius = 0.0
    internal var strokeColor = 0
    internal var fillColor = 0

    fun center(center: LatLng) = apply { this.center = center }

    fun radius(radius: Double) = apply { this.radius = radius }

    fun strokeColor(color: Int) = apply { strokeColor = color }

    fun fillColor(color: Int) = apply { fillColor = color }
}
