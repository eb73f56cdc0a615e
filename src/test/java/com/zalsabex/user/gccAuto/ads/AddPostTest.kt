/*
 * Drives the add-ad screen end to end: it signs in, puts the device in Dubai, fills the form,
 * attaches a photo, steps through the three feature tabs, then checks the stored ad, the homepage,
 * My Ads and the details screen. Other cases cover camera and file photos, feature rows that the
 * RecyclerView reuses, a refused location permission with failing list requests, the map picker,
 * and validation and the guest path. Most cases start from openForm, which waits for every list
 * adapter and the geocoded address, and they call settle after clicks so posted work has run
 * before anything is asserted.
 */
package com.zalsabex.user.gccAuto.ads

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.activities.AddPostActivity
import com.zalsabex.user.gccAuto.activities.CarDetailsActivity
import com.zalsabex.user.gccAuto.activities.HomepageActivity
import com.zalsabex.user.gccAuto.activities.LoginActivity
import com.zalsabex.user.gccAuto.activities.MyAdsActivity
import com.zalsabex.user.gccAuto.adapters.SelectedImageAdapter
import com.zalsabex.user.gccAuto.bound
import com.zalsabex.user.gccAuto.map.MapsActivity
import com.zalsabex.user.gccAuto.rows
import com.zalsabex.user.gccAuto.text
import java.io.File
import kotlinx.android.synthetic.main.activity_add_post.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.zalsabex.user.gccAuto.global.GlobalVariables

class AddPostTest : AdScreens() {
    /**
     * True only once the make, country, year, cylinders and features lists all have adapters;
     * openForm waits on this, so fillDetails never picks positions in a half-loaded form.
     */
    private fun AddPostActivity.ready() = makeSpinner.adapter != null && countrySpinner.adapter != null &&
        registrationYearSpinner.adapter != null && noOfCylinders_ET_AAP.adapter != null && features_insert_Rv.adapter != null

    /** Opens the add-ad screen as a signed-in user in Dubai, with its form loaded and the address found. */
    private fun openForm(): AddPostActivity {
        // The ad posted later is asserted to carry ownerId 4, the id this phone number has on the
        // test server.
        signIn("502222222")
        // PlacesGeocoder sorts its places by distance, so a device at Dubai's exact coordinates
        // resolves first to the Dubai address.
        deviceAt(PlacesGeocoder.DUBAI)
        val add = open(AddPostActivity::class.java)
        // ready() checks only adapters, so the address field is waited for as a separate
        // condition.
        waitUntil { add.ready() && add.address_ET_AAP.text.isNotEmpty() }
        settle()
        return add
    }

    /**
     * Country and make are chosen first, and settle runs before city and model, so work started by
     * those two selections finishes before positions are chosen in the lists that follow them.
     */
    private fun AddPostActivity.fillDetails() {
        countrySpinner.setSelection(1)
        makeSpinner.setSelection(5)
        settle()
        citySpinner.setSelection(1)
        modelSpinner.setSelection(2)
        conditionSpinner.setSelection(1)
        registrationYearSpinner.setSelection(1)
        noOfCylinders_ET_AAP.setSelection(1)
        horsePower_ET_AAP.setSelection(2)
        car_specs_ET_AAP.setSelection(3)
        interior_colour_ET_AAP.setSelection(2)
        exterior_colour_ET_AAP.setSelection(4)
        mileage_ET_AAP.setText("12000")
        price_ET_AAP.setText("96000")
        phoneNumber_ET_AAP.setText("971502222222")
        description_ET_AAP.setText("Tucson 2024, one owner")
    }

    /**
     * The stored ad proves how positions map to ids: country position 1 gives id 2, make position
     * 5 gives 6, model position 2 gives 18, year position 1 gives 2024.
     */
    @Test
    fun postsAnAdWithPhotoAndFeaturesThatThenShowsInMyAdsAndItsDetails() {
        val add = openForm()
        assertEquals("Sheikh Zayed Road, Dubai", add.address_ET_AAP.text.toString())
        // The list holds six makes, so position 5 in fillDetails is the last one.
        assertEquals(6, add.makeSpinner.adapter.count)
        add.fillDetails()
        // Opens the image chooser, then files; pickPhoto hands back an image, and the adapter
        // reaching one item shows it was accepted.
        add.addImage.performClick()
        add.files.performClick()
        pickPhoto(add)
        waitUntil { add.profilePic.adapter?.itemCount == 1 }
        settle()

        // The first press does not send: it shows extra_features_layout. Each later press moves
        // one tab on, and only on the last tab does the button read add_vehicle.
        add.addPost_BTN_AAP.performClick()
        settle()
        assertEquals(View.VISIBLE, add.extra_features_layout.visibility)
        // feature() searches every group of the tab by title, so Bluetooth is found wherever its
        // group sits.
        feature(add.features_insert_Rv, "Bluetooth").findViewById<RadioButton>(R.id.yes).performClick()
        add.addPost_BTN_AAP.performClick()
        settle()
        feature(add.Vehicle_detail_Rv, "Transmission").findViewById<Spinner>(R.id.spinner).setSelection(1)
        feature(add.Vehicle_detail_Rv, "Doors").findViewById<TextInputEditText>(R.id.textbox_value).setText("5")
        settle()
        add.addPost_BTN_AAP.performClick()
        settle()
        feature(add.equipment_Rv, "ABS").findViewById<RadioButton>(R.id.no).performClick()
        // Checking the label first proves the next press sends the ad rather than moving to
        // another tab.
        assertEquals(context.getString(R.string.add_vehicle), add.addPost_BTN_AAP.text.toString())
        // The size before sending lets the wait below tell that a new ad reached the store,
        // together with the success dialog.
        val before = server.store().ads().size
        add.addPost_BTN_AAP.performClick()
        waitUntil { server.store().ads().size > before && ShadowDialog.getLatestDialog() is AlertDialog }
        settle()

        val ad = server.store().ads().last()
        // Mileage, price and phone are stored as typed, the phone with its 971 prefix kept.
        assertEquals(listOf("4", "2", "5", "6", "18", "1", "2024", "12000", "96000", "971502222222"),
            listOf(ad.ownerId, ad.countryId, ad.cityId, ad.makeId, ad.modelId, ad.conditions, ad.registrationYear, ad.mileage, ad.price, ad.phoneNumber))
        // Checked with contains, since the stored description carries markup around the text, as
        // EditPostTest's <p dir="ltr"> prefix shows.
        assertTrue(ad.description.contains("Tucson 2024, one owner"))
        // Address, coordinates and zip all come from the Dubai geocoder entry; the coordinates are
        // stored as strings.
        assertEquals(listOf("Sheikh Zayed Road, Dubai", "25.2048", "55.2708", "00001"), listOf(ad.address, ad.latitude, ad.longitude, ad.zipcode))
        // warranty left at no, specs Japanese, 200-300 HP, exterior red, interior silver, 4 cylinders; then a feature of each tab
        assertEquals(listOf("2", "14", "23", "105", "103", "32", "1", "42", "5", "2"),
            listOf("1", "2", "3", "4", "5", "6", "19", "7", "10", "13").map { ad.details[it] })
        // Exactly one image is stored, and its url is a file: URI whose path exists on disk.
        val photo = ad.images.single().url
        assertTrue(photo.startsWith("file:") && File(Uri.parse(photo).path!!).isFile)

        // The success dialog's positive button leads to the homepage.
        val done = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(context.getString(R.string.addpost_successfull), done.findViewById<TextView>(android.R.id.message)!!.text.toString())
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        val home = follow(add, HomepageActivity::class.java)
        waitUntil { (home.findViewById<RecyclerView>(R.id.newCar_RV_HP).adapter?.itemCount ?: 0) > 0 }
        // Row 0 of the homepage list is expected to be the Tucson just posted.
        assertEquals("Tucson", rows(home.findViewById(R.id.newCar_RV_HP))[0].text(R.id.gridViewRV_item_modelName))

        val mine = open(MyAdsActivity::class.java)
        waitUntil { (mine.findViewById<RecyclerView>(R.id.favouritesRV).adapter?.itemCount ?: 0) > 0 }
        val row = rows(mine.findViewById(R.id.favouritesRV))[0]
        assertEquals("Hyundai Tucson 2024", row.text(R.id.title_TV_favourites))
        // Shown as SAR here, while MyAdsTest's country 3 ads show AED.
        assertEquals("SAR 96000", row.text(R.id.price_TV_favourites))
        row.performClick()

        val details = follow(mine, CarDetailsActivity::class.java)
        // Waits for the details text, then reads the six specs back as the labels of the ids
        // stored above.
        waitUntil { details.window.decorView.text(R.id.cylinders).isNotEmpty() }
        assertEquals(listOf("No", "Japanese", "200 - 300 HP", "Red", "Silver", "4"),
            listOf(R.id.carWarranty, R.id.carSpecs, R.id.horsePower, R.id.exterior_color, R.id.interior_colour, R.id.cylinders)
                .map { details.window.decorView.text(it) })
    }

    @Test
    fun addsPhotosFromTheCameraAndFilesAndDropsOneBeforeSending() {
        val add = openForm()
        // storage allowed but the camera refused: no camera
        shadowOf(context as Application).denyPermissions(Manifest.permission.CAMERA)
        add.addImage.performClick()
        add.camera.performClick()
        // With the camera permission denied, refuseCamera drives the refusal; allowPhotos, the
        // step the base setup runs, then restores the permissions for the camera flow below.
        refuseCamera(add)
        allowPhotos()

        add.addImage.performClick()
        // addImage shows the camera/gallery chooser, and tapping camera hides it again.
        assertEquals(View.VISIBLE, add.cameraGallery.visibility)
        add.camera.performClick()
        assertEquals(View.GONE, add.cameraGallery.visibility)
        // takePhoto writes a PNG to the EXTRA_OUTPUT URI the camera intent carries, returns
        // RESULT_OK, then crops.
        takePhoto(add)
        waitUntil { add.profilePic.adapter?.itemCount == 1 }
        add.addImage.performClick()
        // filesTv is tapped here and files in the first case; both lead to the picker.
        add.filesTv.performClick()
        pickPhoto(add)
        waitUntil { add.profilePic.adapter?.itemCount == 2 }

        val thumbs = rows(add.profilePic)
        assertEquals(2, thumbs.size)
        // Both images are expected to be copied as real files into firebase-storage/images under
        // the JVM temp directory.
        val stored = File(System.getProperty("java.io.tmpdir"), "firebase-storage/images")
        assertEquals(2, (add.profilePic.adapter as SelectedImageAdapter).images
            .count { File(Uri.parse(it.file).path!!).parentFile == stored && File(Uri.parse(it.file).path!!).isFile })
        // Deleting thumbnail 0 removes it from the adapter at once, with no dialog or server call,
        // unlike the edit screen.
        thumbs[0].findViewById<View>(R.id.delete).performClick()
        assertEquals(1, add.profilePic.adapter!!.itemCount)
    }

    @Test
    fun aReusedFeatureRowKeepsEachFeaturesOwnAnswer() {
        val add = openForm()
        val engine = rows(add.Vehicle_detail_Rv)[0].findViewById<RecyclerView>(R.id.headingList_TV_FL) // Transmission, ..., Doors, Seats
        val safety = rows(add.equipment_Rv)[0].findViewById<RecyclerView>(R.id.headingList_TV_FL) // ABS, Airbags, Parking sensors
        val features = engine.adapter!!
        val answers = safety.adapter!!
        fun View.choice() = listOf(R.id.yes, R.id.no).filter { findViewById<RadioButton>(it).isChecked }

        // Doors' row reused for Seats, where 7 is typed: Doors keeps no answer
        features.bound(engine, 4, features.bound(engine, 3)).itemView.findViewById<EditText>(R.id.textbox_value).setText("7")
        // Fresh bindings of positions 3 and 4 read back each feature's own answer: Doors empty,
        // Seats 7, so text typed into a reused row belongs only to the feature bound last.
        assertEquals(listOf("", "7"), (3..4).map { features.bound(engine, it).itemView.text(R.id.textbox_value) })
        // the spinner may report a choice with no view
        val transmission = features.bound(engine, 0).itemView.findViewById<Spinner>(R.id.spinner)
        // setSelection alone, then an onItemSelected call with a null view: the choice of position
        // 1 must survive both and show again when position 0 is rebound.
        transmission.setSelection(1)
        transmission.onItemSelectedListener!!.onItemSelected(transmission, null, 1, 1)
        assertEquals(1, features.bound(engine, 0).itemView.findViewById<Spinner>(R.id.spinner).selectedItemPosition)

        // ABS yes and Airbags no; ABS's row then reused for Airbags, then for the unanswered Parking sensors
        val row = answers.bound(safety, 0).also { it.itemView.findViewById<View>(R.id.yes).performClick() }
        answers.bound(safety, 1).itemView.findViewById<View>(R.id.no).performClick()
        // Binds Airbags into the row that showed ABS as yes; afresh, ABS still reads yes and
        // Airbags no.
        answers.bound(safety, 1, row)
        assertEquals(listOf(listOf(R.id.yes), listOf(R.id.no)), (0..1).map { answers.bound(safety, it).itemView.choice() })
        // Parking sensors bound into that same row must show neither button checked, so the
        // previous check cannot carry over.
        answers.bound(safety, 2, row)
        assertEquals(listOf<Int>(), answers.bound(safety, 2).itemView.choice())
    }

    @Test
    fun readsTheLocationOnceItsPermissionIsGrantedAndSaysWhenTheCountryOrMakeListFails() {
        signIn("502222222")
        deviceAt(PlacesGeocoder.DUBAI)
        // Location refused before opening, so the screen must ask for it; 401 on both list
        // requests makes them fail.
        shadowOf(context as Application).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        server.failing["country_list"] = 401
        server.failing["filter_list"] = 401
        val add = open(AddPostActivity::class.java)
        // The year list still gets an adapter, so waiting on it shows loading has ended.
        waitUntil { add.registrationYearSpinner.adapter != null }
        settle()
        assertEquals(context.getString(R.string.somthing_went_wrong), ShadowToast.getTextOfLatestToast())
        assertNull(add.countrySpinner.adapter)

        val asked = shadowOf(add).lastRequestedPermission
        // Consumes the started prompt so the final assertNull sees only what starts after the
        // grant.
        shadowOf(add).nextStartedActivityForResult // the permission prompt
        // Only fine location is asked for.
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Grants the permission, then hands the screen the result; it then reads the location and
        // geocodes Dubai.
        add.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitUntil { add.address_ET_AAP.text.isNotEmpty() }
        assertEquals("Sheikh Zayed Road, Dubai", add.address_ET_AAP.text.toString())
        // After the grant nothing else is started, not even a second prompt.
        assertNull(shadowOf(add).nextStartedActivityForResult)
    }

    @Test
    fun myLocationTappedBeforeTheMapIsReadyDoesNothing() {
        deviceAt(PlacesGeocoder.DUBAI)
        // The activity is only created, not resumed, so the map is not ready when myLocation is
        // tapped.
        val maps = Robolectric.buildActivity(MapsActivity::class.java).create().get()
        maps.findViewById<View>(R.id.myLocation_btn).performClick()
        settle()
        maps.findViewById<View>(R.id.myLocation_btn).performClick()
        settle()
        // Even with both taps ignored, confirm returns the Dubai place, matching the position set
        // by deviceAt.
        maps.findViewById<View>(R.id.bt_confirm).performClick()
        assertEquals(listOf("Sheikh Zayed Road, Dubai", "25.2048", "55.2708", "00001"), shadowOf(maps).resultIntent.place())
    }

    /** Opens the map from the address field, lets [choose] pick a place, confirms and hands the result back. */
    private fun pickOnMap(add: AddPostActivity, choose: (MapsActivity) -> Unit): Intent {
        add.address_ET_AAP.performClick()
        val request = nextStarted(add, MapsActivity::class.java)
        // The map receives the current address as extra "1".
        assertEquals(add.address_ET_AAP.text.toString(), request.getStringExtra("1"))
        val maps = open(MapsActivity::class.java, request)
        settle()
        choose(maps)
        settle()
        maps.findViewById<View>(R.id.bt_confirm).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(maps).resultCode)
        val result = shadowOf(maps).resultIntent
        // Handing the result back makes the form update address_ET_AAP, which callers check.
        shadowOf(add).receiveResult(request, Activity.RESULT_OK, result)
        return result
    }

    /**
     * The four extras, in the order of the expected lists.
     */
    private fun Intent.place() = listOf("address", "latitude", "longitude", "pinCode").map { getStringExtra(it) }

    @Test
    fun picksTheAddressOnTheMapBySearchMyLocationOrThePresetAddress() {
        val add = openForm()
        val abuDhabi = listOf("Corniche Road, Abu Dhabi", "24.4539", "54.3773", "00002")
        val dubai = listOf("Sheikh Zayed Road, Dubai", "25.2048", "55.2708", "00001")

        // Searches through the autocomplete fragment's view as an EditText; the geocoder finds Abu
        // Dhabi because the text contains that city.
        val searched = pickOnMap(add) { maps ->
            val search = maps.supportFragmentManager.findFragmentById(R.id.autocomplete_fragment1)!!.requireView() as EditText
            search.setText("Corniche Road, Abu Dhabi")
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        assertEquals(abuDhabi, searched.place())
        assertEquals("Corniche Road, Abu Dhabi", add.address_ET_AAP.text.toString())

        // myLocation returns Dubai, where deviceAt put the device.
        val located = pickOnMap(add) { maps -> maps.findViewById<View>(R.id.myLocation_btn).performClick() }
        assertEquals(dubai, located.place())
        assertEquals("Sheikh Zayed Road, Dubai", add.address_ET_AAP.text.toString())

        // With no action, the preset address sent in extra "1" comes back; after the previous pick
        // that is Dubai.
        val preset = pickOnMap(add) { }
        assertEquals(dubai, preset.place())
    }

    @Test
    fun aMissingFieldOrPhotoSendsNothingAndAGuestIsSentToLogin() {
        val add = openForm()
        add.fillDetails()
        // An empty price sets empty_data as the field error and keeps the detail layout showing.
        add.price_ET_AAP.setText("")
        add.addPost_BTN_AAP.performClick()
        assertEquals(context.getString(R.string.empty_data), add.price_ET_AAP.error)
        assertEquals(View.VISIBLE, add.detail_layout_AAP.visibility)
        add.price_ET_AAP.setText("96000")
        // With every field filled but no photo, the select_image toast appears.
        add.addPost_BTN_AAP.performClick()
        assertEquals(context.getString(R.string.select_image), ShadowToast.getTextOfLatestToast())
        add.equipment_TV_AAP.performClick()
        add.addPost_BTN_AAP.performClick()
        settle()
        // Nothing was sent: the store still holds its 28 ads.
        assertEquals(28, server.store().ads().size)

        // An empty token opens the screen as a guest: it shows add_vehicle_req, whose positive
        // button starts LoginActivity.
        GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN = ""
        val guest = open(AddPostActivity::class.java)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(context.getString(R.string.add_vehicle_req), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        nextStarted(guest, LoginActivity::class.java)
    }
}
