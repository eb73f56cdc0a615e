// Stand-in for com.google.android.gms.maps.model.LatLng and LatLngBounds (Google Maps SDK).
package com.google.android.gms.maps.model

data class LatLng(val latitude: Double, val longitude: Double)

class LatLngBounds(val southwest: LatLng, val northeast: LatLng)
