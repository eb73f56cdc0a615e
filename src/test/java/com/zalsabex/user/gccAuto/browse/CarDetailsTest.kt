/*
 * Drives the car details screen against the test server's stored ads. Each test opens the screen
 * for an ad id, taps buttons, and checks what is shown, the intents that were started, or the
 * server's store. The details helper holds back until both the car name and the related list's
 * adapter are present, so later asserts never see a half-filled screen. Contact, related, image
 * and owner taps are each checked through the next started activity. Share is checked by waiting
 * for the chooser once a share target exists.
 */
package com.zalsabex.user.gccAuto.browse

import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.tntkhang.fullscreenimageview.library.FullScreenImageViewActivity
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.activities.CarDetailsActivity
import com.zalsabex.user.gccAuto.activities.LoginActivity
import com.zalsabex.user.gccAuto.activities.OwnerProfileActivity
import com.zalsabex.user.gccAuto.rows
import com.zalsabex.user.gccAuto.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class CarDetailsTest : Browsing() {
    /**
     * Passes the ad id as the "Id" extra. Returns only after the name text is non-empty and the
     * related list has an adapter, so callers can read both without waiting again.
     */
    private fun details(id: String): CarDetailsActivity {
        val car = open(CarDetailsActivity::class.java, Intent(context, CarDetailsActivity::class.java).putExtra("Id", id))
        val related = car.findViewById<RecyclerView>(R.id.relatedRv)
        waitUntil { car.window.decorView.text(R.id.carName_TV_carDetails).isNotEmpty() && related.adapter != null }
        return car
    }

    /**
     * Reads the resource the heart's drawable was created from, so the empty and filled icons are
     * told apart by resource id rather than by pixels.
     */
    private fun heart(car: CarDetailsActivity) = shadowOf(car.findViewById<ImageButton>(R.id.favouritesIB_carDetails).drawable).createdFromResId

    @Test
    fun carDetailsShowTheAdItsFeaturesRelatedCarsAndItsSeller() {
        val car = details("9")
        val screen = car.window.decorView
        assertEquals(listOf("Nissan Patrol 2025", "330000", "SAR", "Riyadh Auto Gallery", context.getString(R.string.neww)),
            listOf(R.id.carName_TV_carDetails, R.id.price_TV_carDetails, R.id.currency_TV_carDetails, R.id.ownerName_TV_carDetails, R.id.newOrOld_TV_caretails).map { screen.text(it) })
        assertEquals(listOf("Yes", "GCC", "White", "Brown"), listOf(R.id.carWarranty, R.id.carSpecs, R.id.exterior_color, R.id.interior_colour).map { screen.text(it) })

        // The features and equipment buttons fill the same list. The first click must also reveal
        // the hidden layout, and the second click swaps the headings shown in that list.
        car.findViewById<View>(R.id.features_Btn_carDetails).performClick()
        assertEquals(View.VISIBLE, car.findViewById<View>(R.id.feature_layout).visibility)
        val features = car.findViewById<RecyclerView>(R.id.featuresRv)
        assertEquals(listOf("Multimedia"), rows(features).map { it.text(R.id.heading_TV_FL) })
        car.findViewById<View>(R.id.equipment_Btn_carDetails).performClick()
        assertEquals(listOf("Safety", "Comfort"), rows(features).map { it.text(R.id.heading_TV_FL) })

        // The first related row leads to a different ad (28) than the one on screen, which shows
        // that a tap opens the row's own car.
        car.findViewById<View>(R.id.related_Btn_carDetails).performClick()
        val related = rows(car.findViewById(R.id.relatedRv))
        assertEquals(10, related.size)
        related[0].performClick()
        assertEquals("28", nextStarted(car, CarDetailsActivity::class.java).getStringExtra("Id"))

        // Tapping one slide hands the viewer the whole list of two image URIs, not only the tapped
        // image.
        rows(slides(car.findViewById(R.id.carImages_IS_carDetails)))[0].performClick()
        assertEquals(2, (nextStarted(car, FullScreenImageViewActivity::class.java).getSerializableExtra("URI_LIST_DATA") as List<*>).size)
        // All three buttons build their URIs from the same stored number, so one map checks them.
        // Each click is paired with exactly one read of the started activity.
        val contacts = mapOf(
            R.id.whatsapp_IB_carDetails to "https://api.whatsapp.com/send?phone=966551111111",
            R.id.phonecall_IB_carDetails to "tel:966551111111", R.id.message_IB_carDetails to "smsto:966551111111")
        for ((button, uri) in contacts) {
            car.findViewById<View>(button).performClick()
            assertEquals(uri, shadowOf(car).nextStartedActivity.dataString)
        }
        car.findViewById<View>(R.id.ownerProfile_CI_carDetails).performClick()
        assertEquals("2", nextStarted(car, OwnerProfileActivity::class.java).getStringExtra("DealerId"))

        // Share needs an app that accepts images, so the target is registered before the click,
        // and sharedText waits for the chooser to appear.
        shareTargetExists()
        car.findViewById<View>(R.id.shareIB_carDetails).performClick()
        assertTrue(sharedText(car).startsWith("Nissan Patrol 2025\nRiyadh Auto Gallery\n330000 SAR"))
    }

    @Test
    fun aNumberWithAPlusSpacesAndDashesOpensTheChatWithItsDigits() {
        // A stored number with a plus, spaces and dashes must still give the chat link with digits
        // only, the same link as in the first test.
        server.store().ad("9").phoneNumber = "+966 55-111 1111"
        val car = details("9")
        car.findViewById<View>(R.id.whatsapp_IB_carDetails).performClick()
        assertEquals("https://api.whatsapp.com/send?phone=966551111111", shadowOf(car).nextStartedActivity.dataString)
    }

    @Test
    fun anErrorStatusLeavesTheScreenAsItIsAndShareDoesNothing() {
        // The base URL points at a path the server does not serve, so the details request gets an
        // error status. Share must then start nothing, as no ad data was shown.
        System.setProperty("gccauto.baseUrl", server.baseUrl() + "missing/")
        val car = open(CarDetailsActivity::class.java, Intent(context, CarDetailsActivity::class.java).putExtra("Id", "9"))
        settle()
        car.findViewById<View>(R.id.shareIB_carDetails).performClick()
        assertNull(shadowOf(car).nextStartedActivity)
    }

    @Test
    fun theHeartAddsAndRemovesTheCarFromTheFavourites() {
        // Signing in is needed because the wishlist checked below is keyed by account 4.
        signIn("502222222")
        val car = details("9")
        assertEquals(R.drawable.fav_icon, heart(car))
        // Two rounds: the first click fills the heart and stores ad 9, the second empties it and
        // removes the ad. The icon is awaited before the store is read.
        for ((icon, stored) in listOf(R.drawable.fill_fav_icon to setOf("9"), R.drawable.fav_icon to emptySet())) {
            car.findViewById<View>(R.id.favouritesIB_carDetails).performClick()
            waitUntil { heart(car) == icon }
            assertEquals(icon, heart(car))
            assertEquals(stored, server.store().wishlist("4"))
        }
    }

    @Test
    fun aGuestTappingTheHeartIsOfferedTheLogin() {
        // As a guest, the heart opens a dialog with the favourites login message instead of
        // changing a wishlist. Confirming it must start the login screen.
        val car = details("9")
        car.findViewById<View>(R.id.favouritesIB_carDetails).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(context.getString(R.string.token_message_favourites_insert), dialog.findViewById<TextView>(android.R.id.message).text.toString())
        confirm(dialog)
        nextStarted(car, LoginActivity::class.java)
    }
}
