/*
 * Lets the user pick a place on a Google map and hands it back to the caller as address, latitude,
 * longitude and postal code strings. A location can come from three sources: a Places autocomplete
 * pick, a preset address passed in the intent extra "1", or the device's last GPS fix, which
 * LocationAddress turns into a locality and GeoCodeHandler receives. Each source ends in the same
 * step: geocode a text with Geocoder, keep a single marker on the map and fill the shared fields
 * fullAddress, latitude, longitude and pinCode. The confirm button copies those fields onto the
 * launching intent and finishes with RESULT_OK. onMapReady must run before any map or GPS step,
 * because mMap and locationManager are assigned there.
 */
package com.zalsabex.user.gccAuto.map

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import com.zalsabex.user.gccAuto.R

import java.io.IOException

/**
 * The activity is its own map, location and GoogleApiClient callback, so `this` is what gets
 * registered with getMapAsync and the client builder.
 */
class MapsActivity : AppCompatActivity(), OnMapReadyCallback, LocationListener,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {
    /**
     * Created in onCreate; its only use is in getLocation, where it sets mLastLocation.
     */
    lateinit var appLocationService: AppLocationService
    /**
     * Request code sent with the fine-location permission request in getLocation.
     */
    private val REQUEST_LOCATION = 1
    private var mGoogleApiClient: GoogleApiClient? = null
    private var mLastLocation: Location? = null
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    private lateinit var mLocationRequest: LocationRequest
    private var mCurrLocationMarker: Marker? = null
    /**
     * The one search result marker: every geocode path removes the old marker before adding a new
     * one, so at most one of these is on the map.
     */
    var marker: Marker? = null
    /**
     * latitude, longitude, fullAddress and pinCode are the result fields, and an empty string
     * means not set yet.
     */
    private var latitude = ""
    private var longitude = ""
    private var fullAddress = ""
    /**
     * Only replaced when a geocode or reverse-geocode gives a non-empty postal code, so an earlier
     * code stays through a later lookup that has none.
     */
    private var pinCode = ""
    /**
     * Null until onMapReady runs.
     */
    private var mMap: GoogleMap? = null
    /**
     * Assigned in onMapReady; reading it any earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var locationManager: LocationManager
    private lateinit var mLocationCallback: LocationCallback
    /**
     * Starts the async map load, sets up Places autocomplete and wires the confirm and my-location
     * buttons; any work that needs the map waits for onMapReady.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_place_on_map)
        appLocationService = AppLocationService(this)
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        // The guard keeps Places from being initialized again when the activity is recreated in
        // the same process.
        if (!Places.isInitialized()) {
            Places.initialize(this, getString(R.string.GoogleAPIKey))
        }
        // The `!!` below throws if the layout has no autocomplete fragment with this id.
        val autocompleteFragment =
            supportFragmentManager.findFragmentById(R.id.autocomplete_fragment1) as AutocompleteSupportFragment?
        autocompleteFragment!!.setPlaceFields(
            listOf(
                Place.Field.NAME, Place.Field.ADDRESS, Place.Field.PHONE_NUMBER,
                Place.Field.LAT_LNG,
                Place.Field.OPENING_HOURS, Place.Field.RATING,
                Place.Field.USER_RATINGS_TOTAL
            )
        )
        autocompleteFragment.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            override fun onError(status: Status) {
                Log.e("erorrr", status.toString())
                Toast.makeText(
                    applicationContext,
                    getString(R.string.somthing_went_wrong),
                    Toast.LENGTH_SHORT
                ).show()
            }

            // First stores the place's own coordinates, then geocodes the text "name,address"
            // again and, when that succeeds, replaces them with the geocoder's values. For
            // example, name "Central Park" and address "New York, NY" give the search text
            // "Central Park,New York, NY".
            override fun onPlaceSelected(place: Place) {
                val placeName = place.name
                val placeAddress = place.address
                val latLong = place.latLng
                // If the place has no LatLng, the safe call yields null and toString() stores the
                // text "null".
                latitude = latLong?.latitude.toString()
                longitude = latLong?.longitude.toString()
                autocompleteFragment.setText("$placeName,$placeAddress")
                val searchLocation = "$placeName,$placeAddress"
                if (searchLocation == "") {
                    Toast.makeText(
                        applicationContext,
                        getString(R.string.provide_location),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    val addressList: List<Address>?
                    val geocoder =
                        Geocoder(this@MapsActivity)
                    try {
                        // A synchronous lookup that asks for at most one match; a null or empty
                        // list leads to the not-found toast.
                        addressList = geocoder.getFromLocationName(searchLocation, 1)
                        if (addressList != null && addressList.isNotEmpty()) {
                            val address = addressList[0]
                            val latLng = LatLng(
                                address.latitude,
                                address.longitude
                            )
                            if (marker != null) {
                                marker!!.remove()
                            }
                            marker = mMap!!.addMarker(
                                MarkerOptions()
                                    .position(latLng)
                                    .title(searchLocation)
                            )
                            mMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))
                            fullAddress = addressList[0].getAddressLine(0).toString()
                            latitude = address.latitude.toString()
                            longitude = address.longitude.toString()
                            // Copies the postal code only when it is non-empty; otherwise pinCode
                            // keeps its earlier value.
                            if (!address.postalCode.isNullOrEmpty() && address.postalCode != "" && address.postalCode!=null) {
                                pinCode = address.postalCode.toString()
                            }
                        } else {
                            Toast.makeText(
                                this@MapsActivity,
                                getString(R.string.result_not_found),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: IOException) {
                        // Only logged: no toast is shown, and latitude and longitude keep the
                        // values taken from the Place above.
                        e.printStackTrace()
                    }
                }
            }
        })
        val bt_confirm = findViewById<Button>(R.id.bt_confirm)
        // The nested checks stop the result only when fullAddress, latitude and longitude are all
        // empty. For example, if geocoding failed after a place pick, the coordinates are set but
        // the address is empty, and the result is still returned with an empty "address".
        bt_confirm.setOnClickListener {
            if (fullAddress.isNullOrEmpty()) {
                if (latitude.isNullOrEmpty()) {
                    if (longitude.isNullOrEmpty()) {
                        Toast.makeText(
                            this@MapsActivity,
                            getString(R.string.please_enter_address),
                            Toast.LENGTH_SHORT
                        ).show()
                        return@setOnClickListener
                    }
                }
            }
            // The extras go onto the intent that started this activity, which is then handed back
            // to setResult, so the caller gets the extra "1" it sent along with these four
            // strings.
            intent.putExtra("address", fullAddress)
            intent.putExtra("latitude", latitude)
            intent.putExtra("longitude", longitude)
            intent.putExtra("pinCode",pinCode)
            setResult(RESULT_OK, intent)
            finish()
        }
        val bt_mLocation = findViewById<ImageView>(R.id.myLocation_btn)
        // locationManager and mMap are only assigned in onMapReady, so a tap before the map is
        // ready does nothing.
        bt_mLocation.setOnClickListener {
            if (mMap == null) return@setOnClickListener
            // With the GPS provider off, the user is asked to turn it on and no location is read.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                OnGPS()
            } else {
                getLocation()
            }
        }
    }

    /**
     * Stores the map and the LocationManager, turns on the my-location layer only when fine
     * location is granted, and then either geocodes the preset address or tries GPS.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        //check permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                buildGoogleApiClient()
                // Setting isMyLocationEnabled needs location permission, which is why it sits
                // inside the check.
                mMap!!.isMyLocationEnabled = true
            }
        } else {
            buildGoogleApiClient()
            mMap!!.isMyLocationEnabled = true
        }
        // Extra "1" holds an optional address text from the caller.
        val str_Address = intent.getStringExtra("1")

        if (!str_Address.isNullOrEmpty()) {
            val autocompleteFragment =
                supportFragmentManager.findFragmentById(R.id.autocomplete_fragment1) as AutocompleteSupportFragment?
            autocompleteFragment?.setText(str_Address)
            // A preset address takes precedence, and in that case GPS is not read here.
            searchLocation(str_Address)
        } else {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                OnGPS()
            } else {
                getLocation()
            }
        }
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        // Hide the map fragment's view with id 2
        val v: View = mapFragment!!.requireView().findViewById(2)
        v.visibility = View.GONE
    }

    @Synchronized
    protected fun buildGoogleApiClient() {
        // Connecting reports back through onConnected, onConnectionSuspended or onConnectionFailed
        // on this activity.
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()
        mGoogleApiClient!!.connect()
    }

    /**
     * Swaps the green "Current Position" marker for a new one at the reported fix. Every call also
     * adds one more draggable marker and a red circle of radius 5000 metres at latitude 0,
     * longitude 0; these are not kept in fields, so those from earlier calls stay on the map.
     */
    override fun onLocationChanged(location: Location) { // Place current location marker
        mLastLocation = location
        if (mCurrLocationMarker != null) {
            mCurrLocationMarker!!.remove()
        }
        val latLng = LatLng(location.latitude, location.longitude)
        val markerOptions = MarkerOptions()
        markerOptions.position(latLng)
        markerOptions.title("Current Position")
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
        mCurrLocationMarker = mMap!!.addMarker(markerOptions)
        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 2000f))
        // Changes the map to hybrid (satellite plus labels) the first time a fix arrives here.
        mMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID
        val options =
            MarkerOptions().position(LatLng(0.0, 0.0)).title("Marker").draggable(true)
                .snippet("Hello")
                .icon(BitmapDescriptorFactory.defaultMarker(0F))
        mMap!!.addMarker(options)
        val circleOptions = CircleOptions()
            .center(
                LatLng(
                    0.0, 0.0
                )
            )
            .radius(5000.0)
            .strokeColor(Color.RED)
            .fillColor(Color.RED)

        // Add circle on to the map
        mMap!!.addCircle(circleOptions)

        //Marker drag listener
        mMap!!.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
            override fun onMarkerDragStart(marker: Marker) {
                Toast.makeText(this@MapsActivity, "Dragging Start", Toast.LENGTH_SHORT).show()
            }

            // Only shows the dropped position in a toast: dragging does not change latitude,
            // longitude or fullAddress, so the returned result stays the same.
            override fun onMarkerDragEnd(marker: Marker) {
                val position = marker.position
                Toast.makeText(
                    this@MapsActivity,
                    "Lat " + position.latitude + " Long " + position.longitude,
                    Toast.LENGTH_LONG
                ).show()
                println("yalla b2a " + mMap!!.myLocation?.latitude)
            }

            override fun onMarkerDrag(marker: Marker) {
                println("Draagging")
            }
        })
        if (mGoogleApiClient != null) {
            mFusedLocationClient?.removeLocationUpdates(mLocationCallback)
            LocationServices.getFusedLocationProviderClient(this)
        }
    }

    /**
     * Builds a balanced-power request with a 1000 ms interval and fastest interval, and gets the
     * fused client only when fine location is granted, so mFusedLocationClient can stay null.
     */
    override fun onConnected(bundle: Bundle?) {
        mLocationRequest = LocationRequest()
        mLocationRequest.interval = 1000
        mLocationRequest.fastestInterval = 1000
        mLocationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        }
    } // Connection Suspended

    override fun onConnectionSuspended(cause: Int) {
        Toast.makeText(applicationContext, "connection suspended", Toast.LENGTH_SHORT).show()
    } // Connection Failed

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Toast.makeText(applicationContext, "connection failed", Toast.LENGTH_SHORT).show()
    }

    /**
     * Geocodes the preset address the same way onPlaceSelected does. The difference is that an
     * IOException sets the list to null, so a failed lookup ends in the not-found toast rather
     * than only a log entry.
     */
    private fun searchLocation(searchLocation: String) {
        if (searchLocation == "") {
            Toast.makeText(applicationContext, "provide location", Toast.LENGTH_SHORT).show()
        } else {
            var addressList: List<Address>?
            val geocoder =
                Geocoder(this)
            try {
                addressList = geocoder.getFromLocationName(searchLocation, 1)
            } catch (e: IOException) {
                e.printStackTrace()
                addressList = null
            }
            if (addressList != null && addressList.isNotEmpty()) {
                val address = addressList[0]
                val latLng = LatLng(
                    address.latitude,
                    address.longitude
                )
                if (marker != null) {
                    marker!!.remove()
                }
                marker = mMap!!.addMarker(
                    MarkerOptions()
                        .position(latLng)
                        .title(searchLocation)
                )
                mMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))
                fullAddress = addressList[0].getAddressLine(0).toString()
                latitude = address.latitude.toString()
                longitude = address.longitude.toString()
                if (!address.postalCode.isNullOrEmpty() && address.postalCode != "" && address.postalCode!=null) {
                    pinCode = address.postalCode.toString()
                }
            } else {
                Toast.makeText(
                    this,
                    getString(R.string.result_not_found),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * The dialog cannot be dismissed with back or an outside tap; "Yes" opens the system location
     * settings and "No" just closes it.
     */
    private fun OnGPS() {
        val builder =
            AlertDialog.Builder(this)
        builder.setMessage("Enable GPS")
            .setCancelable(false)
            .setPositiveButton("Yes") { dialogInterface, i -> this@MapsActivity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }
            .setNegativeButton("No") { dialog, i -> dialog.cancel() }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Either fine or coarse permission is enough to read the location. When neither is granted,
     * only fine is requested and the method returns without a location. A null last-known GPS fix,
     * for instance when there has been no recent fix, also leaves everything as it is.
     */
    private fun getLocation() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                REQUEST_LOCATION
            )
        } else {
            val locationGps = locationManager
                .getLastKnownLocation(LocationManager.GPS_PROVIDER)
            if (locationGps != null) {
                val lat = locationGps.latitude
                val lng = locationGps.longitude
                latitude = lat.toString()
                longitude = lng.toString()
                // The `!!` throws if AppLocationService returns no GPS location, even though the
                // last-known fix above was not null.
                mLastLocation = appLocationService
                    .getLocation(LocationManager.GPS_PROVIDER)!!
                mMap!!.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(latitude.toDouble(), longitude.toDouble()),
                        16f
                    )
                )
                // Starts the reverse geocode and passes a GeoCodeHandler as the target for its
                // Message.
                val locationAddress = LocationAddress()
                locationAddress.getAddressFromLocation(
                    latitude.toDouble(),
                    longitude.toDouble(),
                    applicationContext,
                    GeoCodeHandler()
                )
            }
        }
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates it, here the main thread,
     * so handleMessage can touch the views and the map. A message with what == 1 gives the
     * "locality" and "pincode" bundle values, and any other value leaves both empty. The locality
     * is then geocoded back into coordinates, which replace the GPS ones in latitude and
     * longitude.
     */
    inner class GeoCodeHandler : Handler() {
        override fun handleMessage(message: Message) {
            val locationAddress: String?
            val postalCode: String?
            locationAddress = when (message.what) {
                1 -> {
                    val bundle = message.data
                    bundle.getString("locality")
                }
                else -> ""
            }
            postalCode = when (message.what) {
                1 -> {
                    val bundle = message.data
                    bundle.getString("pincode")
                }
                else -> ""
            }
            if(!postalCode.isNullOrEmpty()){
                pinCode= postalCode
            }
            // When a preset address exists, it is shown in the search box instead of the locality,
            // but the geocode below still uses the locality.
            val str_Address = intent.getStringExtra("1")
            val autocompleteFragment =
                supportFragmentManager.findFragmentById(R.id.autocomplete_fragment1) as AutocompleteSupportFragment?
            if (str_Address.isNullOrEmpty()) {
                autocompleteFragment?.setText(locationAddress)
            } else {
                autocompleteFragment?.setText(str_Address)
            }
            val addressList: List<Address>?
            val geocoder =
                Geocoder(this@MapsActivity)
            try {
                addressList = geocoder.getFromLocationName(locationAddress, 1)
            } catch (e: IOException) {
                e.printStackTrace()
                // Returns without a toast, so the fields keep the raw GPS coordinates that
                // getLocation set.
                return
            }
            if (addressList != null && addressList.isNotEmpty()) {
                val address = addressList[0]
                val latLng = LatLng(
                    address.latitude,
                    address.longitude
                )
                if (marker != null) {
                    marker!!.remove()
                }
                marker = mMap!!.addMarker(
                    MarkerOptions()
                        .position(latLng)
                        .title(locationAddress)
                )
                mMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))
                // From here on, the result comes from the geocoded locality. For example, locality
                // "Dubai" gives the first match's address line and coordinates, not the exact
                // device position.
                fullAddress = addressList[0].getAddressLine(0).toString()
                latitude = address.latitude.toString()
                longitude = address.longitude.toString()
                if (!address.postalCode.isNullOrEmpty() && address.postalCode != "" && address.postalCode!=null) {
                    pinCode = address.postalCode.toString()
                }
            } else {
                Toast.makeText(
                    this@MapsActivity,
                    getString(R.string.result_not_found),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
