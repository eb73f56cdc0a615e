// Stand-in for com.google.android.libraries.places.widget.AutocompleteSupportFragment (Places SDK),
// whose service is not on this machine: a search box. On its search action the typed text is
// resolved with android.location.Geocoder, and the first address found is the selected Place (with
// the fields the app asked for); no address, or a geocoder failure, is reported to onError.
package com.google.android.libraries.places.widget

import android.location.Geocoder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import java.io.IOException

class AutocompleteSupportFragment : Fragment() {
    private var placeFields: List<Place.Field> = emptyList()
    private var listener: PlaceSelectionListener? = null
    private var searchInput: EditText? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val input = EditText(requireContext())
        input.isSingleLine = true
        input.imeOptions = EditorInfo.IME_ACTION_SEARCH
        input.setOnEditorActionListener { _, _, _ ->
            selectPlace(input.text.toString())
            true
        }
        searchInput = input
        return input
    }

    fun setPlaceFields(placeFields: List<Place.Field>) {
        this.placeFields = placeFields
    }

    fun setOnPlaceSelectedListener(listener: PlaceSelectionListener) {
        this.listener = listener
    }

    fun setText(text: CharSequence?) {
        searchInput?.setText(text)
    }

    private fun selectPlace(query: String) {
        val address = try {
            Geocoder(requireContext()).getFromLocationName(query, 1)?.firstOrNull()
        } catch (e: IOException) {
            listener?.onError(Status(CommonStatusCodes.NETWORK_ERROR, e.message))
            return
        }
        if (address == null) {
            listener?.onError(Status(CommonStatusCodes.ERROR, "No place found for $query"))
            return
        }
        listener?.onPlaceSelected(
            Place(
                if (Place.Field.NAME in placeFields) address.featureName ?: query else null,
                if (Place.Field.ADDRESS in placeFields) address.getAddressLine(0) else null,
                if (Place.Field.LAT_LNG in placeFields) LatLng(address.latitude, address.longitude) else null
            )
        )
    }
}
