package com.zalsabex.user.gccAuto.ads

import android.Manifest
import android.app.Activity
import android.app.Application
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalsabex.user.gccAuto.AppTest
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.rows
import com.zalsabex.user.gccAuto.text
import java.util.Locale
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowEnvironment

/**
 * Base of the ad tests: the phone's permissions granted, its camera folder present, spinners that
 * select as on a device (on layout, with a view), and a geocoder that knows two places.
 */
@Config(shadows = [PlacesGeocoder::class])
abstract class AdScreens : AppTest() {
    @Before
    fun phone() {
        shadowOf(context as Application).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // as on a phone, the public folders (the camera's DCIM) lie in the external storage
        val dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        ShadowEnvironment.setExternalStorageDirectory(dcim.parentFile!!.toPath())
        allowPhotos()
    }


    /** GPS on, with the device at [place]. */
    fun deviceAt(place: Address) {
        val locations = shadowOf(context.getSystemService(LocationManager::class.java))
        locations.setLocationEnabled(true)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = place.latitude
            longitude = place.longitude
            time = System.currentTimeMillis()
        })
    }

    /** Takes the photo the camera was asked for (written where the app said), then crops it. */
    fun takePhoto(screen: Activity) {
        val camera = shadowOf(screen).nextStartedActivityForResult.intent
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        context.contentResolver.openOutputStream(output)!!.use { writePng(it) }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null)
        crop(screen)
    }
}

/**
 * Test shadow of android.location.Geocoder: two known places, found by a name that mentions the
 * place's city, or nearest first from a position.
 */
@Implements(Geocoder::class)
class PlacesGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        PLACES.sortedBy { Math.hypot(it.latitude - latitude, it.longitude - longitude) }.take(maxResults)

    @Implementation
    fun getFromLocationName(locationName: String, maxResults: Int): List<Address> =
        PLACES.filter { locationName.contains(it.locality, ignoreCase = true) }.take(maxResults)

    companion object {
        val DUBAI = place("Sheikh Zayed Road", "Dubai", "00001", 25.2048, 55.2708)
        val ABU_DHABI = place("Corniche Road", "Abu Dhabi", "00002", 24.4539, 54.3773)
        private val PLACES = listOf(DUBAI, ABU_DHABI)

        private fun place(street: String, city: String, zip: String, lat: Double, lng: Double) = Address(Locale.US).apply {
            featureName = street
            locality = city
            postalCode = zip
            latitude = lat
            longitude = lng
            setAddressLine(0, "$street, $city")
        }
    }
}



/** In a list of feature groups (features_layout rows), the feature row titled [title]. */
internal fun feature(groups: RecyclerView, title: String): View =
    rows(groups).flatMap { rows(it.findViewById(R.id.headingList_TV_FL)) }.first {
        title == it.text(R.id.textbox_title) || title == it.text(R.id.spinner_title) || title == it.text(R.id.radio_button_title)
    }
