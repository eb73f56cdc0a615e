// Stand-in for com.google.android.libraries.places.api.model.Place, AutocompleteSessionToken and
// AutocompletePrediction (Places SDK).
package com.google.android.libraries.places.api.model

import android.text.style.CharacterStyle
import com.google.android.gms.maps.model.LatLng

/**
 * Only name, address and latLng have values here; unlike the Places SDK Place, the other fields
 * have no getters.
 */
class Place internal constructor(val name: String?, val address: String?, val latLng: LatLng?) {
    enum class Field { NAME, ADDRESS, PHONE_NUMBER, LAT_LNG, OPENING_HOURS, RATING, USER_RATINGS_TOTAL }
}

class AutocompleteSessionToken private constructor() {
    companion object {
        fun newInstance() = AutocompleteSessionToken()
    }
}

interface AutocompletePrediction {
    val placeId: String

    fun getPrimaryText(style: CharacterStyle?): CharSequence

    fun getFullText(style: CharacterStyle?): CharSequence
}
