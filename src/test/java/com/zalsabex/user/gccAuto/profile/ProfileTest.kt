/*
 * Drives the profile screen reached through the home drawer. It covers showing a user or a dealer,
 * editing and saving name and email, a duplicate email, uploading a cropped photo, saving after a
 * failed fetch, and the camera permission rule. The edit button toggles: the first click enables
 * the fields and the second saves. The label returning to its edit text marks a finished save.
 * Saves are checked in the server's store, and the name also in the preferences.
 */
package com.zalsabex.user.gccAuto.profile

import android.Manifest
import android.app.Application
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import com.zalsabex.user.gccAuto.AppTest
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.activities.HomepageActivity
import com.zalsabex.user.gccAuto.activities.UserProfileActitvity
import java.io.File
import kotlinx.android.synthetic.main.activity_homepage_nav.*
import kotlinx.android.synthetic.main.activity_user_profile_actitvity.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ProfileTest : AppTest() {
    /** Logs in, opens the home page and its drawer's profile entry, and waits for the profile. */
    private fun openProfile(mobile: String): UserProfileActitvity {
        logIn(mobile)
        val home = open(HomepageActivity::class.java)
        home.navView.menu.performIdentifierAction(R.id.menu_profile, 0)
        val profile = follow(home, UserProfileActitvity::class.java)
        waitUntil { profile.my_profile_Name.text.toString().isNotEmpty() }
        return profile
    }

    /**
     * True once the label is back to the edit text, which the tests treat as the save being done.
     */
    private fun UserProfileActitvity.saved() = edit_profile.text.toString() == getString(R.string.edit_profile)

    @Test
    fun myProfileShowsTheUserOrTheDealerByTheStoredFlag() {
        // The account's stored flag picks the title: this mobile gives a user profile, and the
        // dealer's mobile below gives a dealer profile.
        val user = openProfile("552222222")
        assertEquals("User Profile", user.textView17.text.toString())
        assertEquals("Sara Hassan", user.my_profile_Name.text.toString())
        assertEquals("sara@example.com", user.my_profile_emailET.text.toString())
        assertEquals("+966-552222222", user.my_profile_phoneNumber.text.toString())
        // Fields stay disabled until the edit button is tapped.
        assertFalse(user.my_profile_Name.isEnabled)
        // The photo arrives after the text, so its drawable is awaited.
        waitUntil { user.profilePic.drawable is BitmapDrawable }
        assertTrue(user.profilePic.drawable is BitmapDrawable)

        val dealer = openProfile("501111111")
        assertEquals("Dealer Profile", dealer.textView17.text.toString())
        assertEquals("Al Noor Motors", dealer.my_profile_Name.text.toString())
        assertEquals("alnoor@example.com", dealer.my_profile_emailET.text.toString())
        assertEquals("+971-501111111", dealer.my_profile_phoneNumber.text.toString())
    }

    @Test
    fun editingNameAndEmailSavesThemAndShowsTheNewName() {
        val profile = openProfile("502222222")
        profile.edit_profile.performClick()
        assertTrue(profile.my_profile_Name.isEnabled && profile.my_profile_emailET.isEnabled)
        profile.my_profile_Name.setText("Ahmed Al Mansouri")
        profile.my_profile_emailET.setText("ahmed.mansouri@example.com")
        profile.edit_profile.performClick()
        waitUntil { profile.saved() }

        assertEquals("Ahmed Al Mansouri", profile.my_profile_Name.text.toString())
        assertFalse(profile.my_profile_Name.isEnabled)
        // The server store gets both new values, and the name is also written under the NAME
        // preference.
        val account = server.store().accountByMobile("502222222")
        assertEquals("Ahmed Al Mansouri", account.fullName)
        assertEquals("ahmed.mansouri@example.com", account.emailId)
        assertEquals("Ahmed Al Mansouri", prefs().getString("NAME", null))
    }

    @Test
    fun anEmailOfAnotherAccountShowsTheFieldError() {
        val dealer = openProfile("501111111")
        dealer.edit_profile.performClick()
        dealer.my_profile_emailET.setText("sara@example.com")
        dealer.edit_profile.performClick()
        // The server rejects an email owned by another account. Its message shows as the field's
        // error, and the stored email stays unchanged.
        waitUntil { dealer.my_profile_emailET.error != null }

        assertEquals("Email id already exists", dealer.my_profile_emailET.error.toString())
        assertEquals("alnoor@example.com", server.store().accountByMobile("501111111").emailId)
    }

    @Test
    fun aNewPhotoIsCroppedUploadedAndSentWithTheNextSave() {
        // Photo permissions are granted first. The files option then runs the pick and crop, and
        // the image is sent with the next save.
        allowPhotos()
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").deleteRecursively() // no photo taken yet
        val profile = openProfile("502222222")
        profile.edit_profile.performClick()
        profile.editProfilePic.performClick()
        profile.files_Up.performClick()
        pickPhoto(profile)
        waitUntil { profile.profilePic.drawable is BitmapDrawable }
        assertTrue(profile.profilePic.drawable is BitmapDrawable)

        profile.edit_profile.performClick()
        waitUntil { profile.saved() }
        val stored = server.store().accountByMobile("502222222").profileImage
        // The stored value must be a file URI of an existing file; it is also given as the
        // assertion message to show it on failure.
        assertTrue(stored, stored.startsWith("file:") && File(Uri.parse(stored).path!!).isFile)

        val again = open(UserProfileActitvity::class.java)
        waitUntil { again.profilePic.drawable is BitmapDrawable }
        // A fresh profile screen must read back the same URI and load it.
        assertEquals(stored, again.image)
        assertTrue(again.profilePic.drawable is BitmapDrawable)
    }

    @Test
    fun aProfileThatFailedToLoadCanStillBeEditedAndSaved() {
        signIn("502222222")
        System.setProperty("gccauto.baseUrl", server.baseUrl().replace("/api/", "/gone/")) // the fetch gets a 404
        val profile = open(UserProfileActitvity::class.java)
        settle()
        // The URL is restored before saving, so only the fetch failed. The save must still go
        // through with fields that were never filled.
        System.setProperty("gccauto.baseUrl", server.baseUrl())
        profile.edit_profile.performClick()
        profile.my_profile_Name.setText("Ahmed Ali")
        profile.my_profile_emailET.setText("ahmed@example.com")
        profile.edit_profile.performClick()
        waitUntil { profile.saved() }
        assertEquals("ahmed@example.com", server.store().accountByMobile("502222222").emailId)
    }

    @Test
    fun theCameraStaysClosedUnlessEveryPermissionIsGiven() {
        // Only the storage permissions are granted, not the camera one, so tapping camera must
        // leave the camera closed.
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val profile = openProfile("502222222")
        profile.edit_profile.performClick()
        profile.editProfilePic.performClick()
        profile.camera_Up.performClick()
        refuseCamera(profile)
    }
}
