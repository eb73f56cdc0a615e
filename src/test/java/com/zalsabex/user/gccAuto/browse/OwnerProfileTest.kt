/*
 * Checks the dealer screen, which is opened with a DealerId extra. It covers the header fields,
 * car list, banner slides and makes, the tabs that swap the showroom and info panels, the contact
 * intents and share. It also covers odd contact data, an error status and an unknown dealer. Taps
 * that should start something are checked through the next started activity. The quiet cases
 * assert that no activity was started at all.
 */
package com.zalsabex.user.gccAuto.browse

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.activities.CarDetailsActivity
import com.zalsabex.user.gccAuto.activities.OwnerProfileActivity
import com.zalsabex.user.gccAuto.activities.SearchCarActivity
import com.zalsabex.user.gccAuto.rows
import com.zalsabex.user.gccAuto.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class OwnerProfileTest : Browsing() {
    /**
     * Opens the screen without waiting; each caller waits on what it needs.
     */
    private fun dealer(id: String) = open(OwnerProfileActivity::class.java, Intent(context, OwnerProfileActivity::class.java).putExtra("DealerId", id))

    @Test
    fun dealerPageShowsTheDealerItsCarsAndMakesAndStartsTheContactIntents() {
        val dealer = dealer("1")
        val cars = dealer.findViewById<RecyclerView>(R.id.cars_RV)
        // The header and lists are read only after the car adapter has items, as they arrive after
        // the screen opens.
        waitUntil { (cars.adapter?.itemCount ?: 0) > 0 }
        assertEquals("Al Noor Motors", dealer.window.decorView.text(R.id.ownerName))
        assertEquals("Dubai", dealer.window.decorView.text(R.id.ownerCity))
        assertEquals("New and used cars in Dubai since 1998.", dealer.window.decorView.text(R.id.ownerDescription))
        assertEquals(9, cars.adapter!!.itemCount)
        assertEquals(2, slides(dealer.findViewById(R.id.notification_IS_Owner)).adapter!!.itemCount)

        // The showroom tab shows the showroom panel and hides the info panel. The info tab, used
        // later, shows the info panel again.
        dealer.findViewById<View>(R.id.showRoomOwner).performClick()
        assertEquals(View.VISIBLE, dealer.findViewById<View>(R.id.showroom).visibility)
        assertEquals(View.GONE, dealer.findViewById<View>(R.id.info).visibility)
        rows(cars)[0].performClick()
        assertEquals("28", nextStarted(dealer, CarDetailsActivity::class.java).getStringExtra("Id"))
        val makes = rows(dealer.findViewById(R.id.owner_brands_logo_RV))
        assertEquals(6, makes.size)
        // A make opens search narrowed to that make and this dealer. It passes the make id, the
        // dealer id and the make name as extras.
        makes[0].performClick()
        val search = nextStarted(dealer, SearchCarActivity::class.java)
        assertEquals(listOf("4", "1", "Mercedes-Benz"), listOf(search.getStringExtra("makeId"), search.getStringExtra("dealerId"), search.getStringExtra("BrandName")))

        dealer.findViewById<View>(R.id.infoOwner).performClick()
        assertEquals(View.VISIBLE, dealer.findViewById<View>(R.id.info).visibility)
        // The map link carries the stored coordinates at six decimals. Chat, call and message use
        // the dealer's number as stored.
        val contacts = mapOf(
            R.id.ownerMap to "http://maps.google.com/maps?q=loc:25.204800,55.270800",
            R.id.ownerWhatsapp to "https://api.whatsapp.com/send?phone=501111111",
            R.id.ownerPhone to "tel:501111111", R.id.ownerMessage to "smsto:501111111")
        for ((button, uri) in contacts) {
            dealer.findViewById<View>(button).performClick()
            assertEquals(uri, shadowOf(dealer).nextStartedActivity.dataString)
        }

        shareTargetExists()
        dealer.findViewById<View>(R.id.ShareBtn_Oa).performClick()
        assertTrue(sharedText(dealer).startsWith("Al Noor Motors\nNew and used cars in Dubai since 1998."))
    }

    @Test
    fun aSpacedNumberNoPlaceAndNoPhotoOpenTheChatAndLeaveMapAndShareQuiet() {
        // The stored number has symbols, there is no latitude and no photo. The chat must still
        // get digits only, while map and share have nothing to send.
        server.store().account("1").apply { mobileNumber = "+971 50-111 1111"; latitude = ""; profileImage = "" }
        val dealer = dealer("1")
        waitUntil { (dealer.findViewById<RecyclerView>(R.id.cars_RV).adapter?.itemCount ?: 0) > 0 }
        dealer.findViewById<View>(R.id.ownerWhatsapp).performClick()
        assertEquals("https://api.whatsapp.com/send?phone=971501111111", shadowOf(dealer).nextStartedActivity.dataString)
        shareTargetExists()
        listOf(R.id.ownerMap, R.id.ShareBtn_Oa).forEach { dealer.findViewById<View>(it).performClick() }
        // Settling lets pending work finish before the check that neither tap started an activity.
        settle()
        assertNull(shadowOf(dealer).nextStartedActivity)
    }

    @Test
    fun anErrorStatusHidesTheLoaderAndLeavesSearchAndShareQuiet() {
        // The error status must still close the loader. Typing and clearing a search over the
        // missing data, and tapping share, must start nothing.
        System.setProperty("gccauto.baseUrl", server.baseUrl() + "missing/")
        val dealer = dealer("1")
        settle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        dealer.findViewById<TextInputEditText>(R.id.search_ET_Owner).setText("camry")
        dealer.findViewById<TextInputEditText>(R.id.search_ET_Owner).setText("")
        dealer.findViewById<View>(R.id.ShareBtn_Oa).performClick()
        assertNull(shadowOf(dealer).nextStartedActivity)
    }

    @Test
    fun anUnknownDealerShowsNoDataAndShareDoesNothing() {
        // The store has no dealer 99, so the name shows the no-data text and share has nothing to
        // send.
        val dealer = dealer("99")
        waitUntil { dealer.window.decorView.text(R.id.ownerName) == context.getString(R.string.noData) }
        dealer.findViewById<View>(R.id.ShareBtn_Oa).performClick()
        assertNull(shadowOf(dealer).nextStartedActivity)
    }
}
