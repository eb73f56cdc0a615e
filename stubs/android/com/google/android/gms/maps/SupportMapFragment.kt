// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps SDK), whose renderer is
// not on this machine: a plain view with the my-location button (view id 2), and the GoogleMap that
// keeps what the app puts on the map, handed to onMapReady on the main thread.
package com.google.android.gms.maps

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment

class SupportMapFragment : Fragment() {
    private var map: GoogleMap? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = FrameLayout(requireContext())
        val myLocationButton = ImageView(requireContext())
        myLocationButton.id = 2
        myLocationButton.setImageResource(android.R.drawable.ic_menu_mylocation)
        layout.addView(myLocationButton)
        return layout
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post {
            callback.onMapReady(map ?: GoogleMap(requireContext()).also { map = it })
        }
    }
}

interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
