/*
 * Drives the edit screen for ad 24 of user 502222222. Reached from My Ads, it must show the stored
 * values, keep listed any photo the server fails to delete, accept a new photo, and save changes
 * while leaving the other fields as stored. A second case fails the country, make and year lists
 * and checks the error toast and that the retry dialog reopens the same ad. Failures come from the
 * server's failing map or a changed gccauto.baseUrl property, and each is put back before the
 * steps that need the server again.
 */
package com.zalsabex.user.gccAuto.ads

import android.Manifest
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.activities.EditPostActivity
import com.zalsabex.user.gccAuto.activities.MyAdsActivity
import com.zalsabex.user.gccAuto.adapters.SelectedImageAdapter
import com.zalsabex.user.gccAuto.apiServices.modelClass.OptionXX
import com.zalsabex.user.gccAuto.rows
import com.zalsabex.user.gccAuto.text
import kotlinx.android.synthetic.main.activity_edit_post.*
import kotlinx.android.synthetic.main.activity_my_ads.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.zalsabex.user.gccAuto.global.GlobalVariables

class EditPostTest : AdScreens() {
    /**
     * Reads each spinner's selected item as text; the two colour spinners hold OptionXX items, so
     * their titles are read instead, in the order of the expected list.
     */
    private fun EditPostActivity.shown() = listOf(countrySpinner, citySpinner, makeSpinner, modelSpinner, conditionSpinner,
        registrationYearSpinner, noOfCylinders_ET_EAP, horsePower_ET_EAP, car_specs_ET_EAP).map { it.selectedItem?.toString() } +
        listOf(exterior_colour_ET_EAP, interior_colour_ET_EAP).map { (it.selectedItem as OptionXX?)?.title }

    @Test
    fun editShowsTheStoredAdAndSavesTheChangesKeepingTheRest() {
        signIn("502222222")
        val mine = open(MyAdsActivity::class.java)
        // This user owns three ads on the server.
        waitUntil { (mine.favouritesRV.adapter?.itemCount ?: 0) == 3 }
        rows(mine.favouritesRV).first { it.text(R.id.title_TV_favourites) == "BMW X5 2016" }
            .findViewById<View>(R.id.edit_IB_FI).performClick()
        val edit = follow(mine, EditPostActivity::class.java)
        // Model, city and year are waited for because they are chosen only after their lists load.
        waitUntil { edit.modelSpinner.selectedItem == "X5" && edit.citySpinner.selectedItem == "Abu Dhabi" && edit.registrationYearSpinner.selectedItem == "2016" }
        settle()

        assertEquals(listOf("UAE", "Abu Dhabi", "BMW", "X5", context.getString(R.string.used), "2016", "6", "200 - 300 HP", "GCC", "Black", "Brown"), edit.shown())
        // The stored ad has no warranty, so the no button is checked.
        assertTrue(edit.no_editPost.isChecked)
        assertEquals(listOf("160000", "78000", "971502222222", "Corniche Road, Abu Dhabi"),
            listOf(edit.mileage_ET_AAP, edit.price_ET_AAP, edit.phoneNumber_ET_AAP, edit.address_ET_EAP).map { it.text.toString() })
        assertEquals("BMW X5 2016, used. Full service history, 160000 km.", edit.description_ET_AAP.text.toString().trim())

        // a photo the server does not delete stays listed: a session that is over (status false),
        // then a failing server (404, no body)
        fun dropFirstPhotoInVain() {
            // Delete, confirm, then idle the main looper so the progress dialog is shown before
            // waiting for it to close; both photos must remain.
            rows(edit.profilePic)[0].findViewById<View>(R.id.delete).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val progress = ShadowDialog.getLatestDialog()
            waitUntil { !progress.isShowing }
            assertEquals(2, edit.profilePic.adapter!!.itemCount)
        }
        val token = GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN
        // An expired token gives a status-false reply; the real token is put back before the next
        // request.
        GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN = "expired"
        dropFirstPhotoInVain()
        GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN = token
        // The extra "gone/" path makes the server answer 404 with no body; the base URL is
        // restored right after because later steps must reach the server.
        System.setProperty("gccauto.baseUrl", server.baseUrl() + "gone/")
        dropFirstPhotoInVain()
        System.setProperty("gccauto.baseUrl", server.baseUrl())

        // drop the first photo, add one
        rows(edit.profilePic).also { assertEquals(2, it.size) }[0].findViewById<View>(R.id.delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits on the server side: ad 24 keeps one image once this delete succeeds.
        waitUntil { server.store().ad("24").images.size == 1 }
        // storage allowed but the camera refused: no camera
        shadowOf(context as Application).denyPermissions(Manifest.permission.CAMERA)
        edit.addImage.performClick()
        edit.camera.performClick()
        refuseCamera(edit)
        edit.addImage.performClick()
        edit.files.performClick()
        pickPhoto(edit)
        waitUntil { edit.profilePic.adapter?.itemCount == 1 && (edit.profilePic.adapter as SelectedImageAdapter).images[0].id == "" }

        // new price, city, make and model, exterior colour, warranty, and one feature
        edit.price_ET_AAP.setText("74000")
        // City position 2 gives cityId 3, make position 5 gives 6, model position 2 gives 18;
        // exterior position 0 is white, stored as 101.
        edit.citySpinner.setSelection(2)
        edit.makeSpinner.setSelection(5)
        settle()
        edit.modelSpinner.setSelection(2)
        edit.exterior_colour_ET_EAP.setSelection(0)
        // Warranty yes, stored as details["1"] = "1".
        edit.yes_editPost.performClick()
        settle()
        edit.addPost_BTN_AAP.performClick()
        settle()
        // Bluetooth's stored answer is shown checked on the features tab.
        assertTrue(feature(edit.edit_features_insert_Rv, "Bluetooth").findViewById<RadioButton>(R.id.yes).isChecked)
        feature(edit.edit_features_insert_Rv, "Sunroof").findViewById<RadioButton>(R.id.no).performClick()
        edit.addPost_BTN_AAP.performClick()
        settle()
        edit.addPost_BTN_AAP.performClick()
        settle()
        // Three presses moved through the tabs; the label now reads update_vehicle, so the next
        // press sends.
        assertEquals(context.getString(R.string.update_vehicle), edit.addPost_BTN_AAP.text.toString())
        edit.addPost_BTN_AAP.performClick()
        // Waits for the literal success text of the update dialog.
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text == "Your car has been updated" }

        val ad = server.store().ad("24")
        assertEquals(listOf("74000", "3", "3", "6", "18"), listOf(ad.price, ad.countryId, ad.cityId, ad.makeId, ad.modelId))
        // Fields not touched keep their stored values, the address and coordinates included.
        assertEquals(listOf("160000", "2", "2016", "971502222222", "Corniche Road, Abu Dhabi", "24.4539", "54.3773"),
            listOf(ad.mileage, ad.conditions, ad.registrationYear, ad.phoneNumber, ad.address, ad.latitude, ad.longitude))
        // warranty yes, specs, HP, exterior white, interior, cylinders; Bluetooth kept, sunroof no, transmission and ABS kept
        assertEquals(listOf("1", "11", "23", "101", "108", "34", "1", "2", "41", "1"),
            listOf("1", "2", "3", "4", "5", "6", "19", "22", "7", "13").map { ad.details[it] })
        // The saved description is wrapped in a <p dir="ltr"> paragraph.
        assertTrue(ad.description.startsWith("<p dir=\"ltr\">BMW X5 2016, used. Full service history, 160000 km."))
        assertEquals(2, ad.images.size)
        // The kept server image stays first, with the new file: image after it.
        assertEquals("ad24_2", ad.images[0].url)
        assertTrue(ad.images[1].url.startsWith("file:"))

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        val back = follow(edit, MyAdsActivity::class.java)
        waitUntil { (back.favouritesRV.adapter?.itemCount ?: 0) == 3 }
        // The edited ad now lists as Hyundai Tucson 2016 at AED 74000.
        assertTrue(rows(back.favouritesRV).any { it.text(R.id.title_TV_favourites) == "Hyundai Tucson 2016" && it.text(R.id.price_TV_favourites) == "AED 74000" })
    }

    @Test
    fun aFailingCountryOrMakeListSaysSoAndAFailingYearListRetriesTheSameAd() {
        signIn("502222222")
        server.failing["country_list"] = 401
        server.failing["filter_list"] = 401
        // The year list fails as well, and this failure brings an AlertDialog where the other two
        // give a toast.
        server.failing["year"] = 0
        // Opened straight on ad 24 through the "Id" extra, not from My Ads.
        val edit = open(EditPostActivity::class.java, Intent(context, EditPostActivity::class.java).putExtra("Id", "24"))
        waitUntil { ShadowDialog.getShownDialogs().any { it is AlertDialog } }
        settle()
        assertEquals(context.getString(R.string.somthing_went_wrong), ShadowToast.getTextOfLatestToast())
        assertNull(edit.countrySpinner.adapter)

        // Failures are cleared before the retry so the reopened screen can load.
        server.failing.clear()
        (ShadowDialog.getShownDialogs().last { it is AlertDialog } as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        // The dialog's positive button starts EditPostActivity again, which loads ad 24 with all
        // its values.
        val again = follow(edit, EditPostActivity::class.java)
        waitUntil { again.registrationYearSpinner.selectedItem == "2016" && again.makeSpinner.selectedItem == "BMW" }
        assertEquals("160000", again.mileage_ET_AAP.text.toString())
    }
}
