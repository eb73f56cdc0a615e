/*
 * Checks the My Ads list of user 502222222: paging twenty ads at a time, the featured and
 * condition badges on reused rows, tapping an unapproved or an approved ad, the no-data text at
 * the end of the list, and deleting an ad after confirming, including a delete the server fails.
 * Extra ads are added straight to the server's store while holding the store's lock.
 */
package com.zalsabex.user.gccAuto.ads

import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import backend.Store
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.activities.CarDetailsActivity
import com.zalsabex.user.gccAuto.activities.MyAdsActivity
import com.zalsabex.user.gccAuto.bound
import com.zalsabex.user.gccAuto.rows
import com.zalsabex.user.gccAuto.text
import kotlinx.android.synthetic.main.activity_my_ads.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MyAdsTest : AdScreens() {
    /**
     * 0 while the adapter is still unset, so waits can run before the first page arrives.
     */
    private fun MyAdsActivity.count() = favouritesRV.adapter?.itemCount ?: 0

    @Test
    fun listsMyAdsTwentyAPageWithTheirBadgesAndOpensAnApprovedOne() {
        signIn("502222222")
        // 22 more ads of this user, newest last: 101 is new and featured, 122 waits for approval
        synchronized(server.store()) {
            for (n in 101..122) server.store().ads().add(Store.Ad().apply {
                id = "$n"; ownerId = "4"; countryId = "3"; cityId = "1"; makeId = "1"; modelId = "1"; conditions = if (n == 101) "1" else "2"
                price = "${n}000"; registrationYear = "2020"; featured = if (n == 101) "1" else "0"; status = if (n == 122) "0" else "1"
            })
        }
        val mine = open(MyAdsActivity::class.java)
        // 3 stored ads plus 22 added make 25: a first page of 20, then a short page of 5.
        waitUntil { mine.count() == 20 }
        // A large scroll reaches the end of the list, which asks for the next page.
        mine.favouritesRV.scrollBy(0, 100000)
        waitUntil { mine.count() == 25 }
        val dialogs = ShadowDialog.getShownDialogs().size
        mine.favouritesRV.scrollBy(0, 100000)
        settle()
        assertEquals(25, mine.count())
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size) // the short page was the last: no request, no progress
        assertEquals(View.GONE, mine.favNodatafoundTV.visibility)

        val shown = rows(mine.favouritesRV)
        // Newest first: 122, then 121.
        assertEquals(listOf("AED 122000", "AED 121000"), shown.take(2).map { it.text(R.id.price_TV_favourites) })
        assertEquals(listOf("Toyota Corolla 2017"), shown.takeLast(1).map { it.text(R.id.title_TV_favourites) })
        // With 25 rows newest first from 122, ad 101 sits at index 122 - 101 = 21, the only
        // featured one.
        assertEquals(listOf(21), shown.indices.filter { shown[it].findViewById<View>(R.id.fetured).visibility == View.VISIBLE })
        // Binding 101 into the holder of row 0 (a used ad) must still paint the new ad's condition
        // badge pink_red.
        val reused = mine.favouritesRV.adapter!!.run { bound(mine.favouritesRV, 21, bound(mine.favouritesRV, 0)) }.itemView // new 101 in used 122's row
        assertEquals(context.getColor(R.color.pink_red), (reused.findViewById<View>(R.id.condition_TV_favourites).background as GradientDrawable).color!!.defaultColor)
        assertEquals(context.getString(R.string.used), shown[0].text(R.id.condition_TV_favourites))

        // Ad 122 has status 0: no edit button, and a tap only shows the approved toast, starting
        // nothing.
        assertEquals(View.GONE, shown[0].findViewById<View>(R.id.edit_IB_FI).visibility)
        shown[0].performClick()
        assertEquals(context.getString(R.string.approved), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(mine).nextStartedActivity)
        shown[1].performClick()
        // An approved ad opens its details with its id as the "Id" extra.
        assertEquals("121", nextStarted(mine, CarDetailsActivity::class.java).getStringExtra("Id"))
    }

    @Test
    fun aListEndingOnAFullPageShowsNoNoDataTextAtItsEnd() {
        signIn("502222222")
        // 17 more ads of this user: one full page of 20, so the next page comes back empty
        synchronized(server.store()) {
            // 3 stored ads plus 17 added make exactly one full page.
            for (n in 101..117) server.store().ads().add(Store.Ad().apply {
                id = "$n"; ownerId = "4"; countryId = "3"; cityId = "1"; makeId = "1"; modelId = "1"; conditions = "2"; price = "${n}000"
            })
        }
        val mine = open(MyAdsActivity::class.java)
        waitUntil { mine.count() == 20 }
        mine.favouritesRV.scrollBy(0, 100000)
        // The next page comes back empty, so the count stays 20 and the no-data text stays hidden
        // because the list has rows.
        settle()
        assertEquals(20, mine.count())
        assertEquals(View.GONE, mine.favNodatafoundTV.visibility)
    }

    @Test
    fun deletesAnAdOnceConfirmed() {
        signIn("502222222")
        val mine = open(MyAdsActivity::class.java)
        waitUntil { mine.count() == 3 }
        // The Altima is ad 23, as the store checks below show.
        val altima = rows(mine.favouritesRV).first { it.text(R.id.title_TV_favourites) == "Nissan Altima 2019" }
        // an error status (404, no body) keeps the ad and closes the progress
        System.setProperty("gccauto.baseUrl", server.baseUrl() + "gone/")
        altima.findViewById<View>(R.id.delete_IB_FI).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper shows the progress dialog before waiting for it to close.
        shadowOf(Looper.getMainLooper()).idle()
        val progress = ShadowDialog.getLatestDialog()
        waitUntil { !progress.isShowing }
        // A failed delete leaves the screen open and ad 23 in the store.
        assertFalse(mine.isFinishing)
        assertNotNull(server.store().ad("23"))
        System.setProperty("gccauto.baseUrl", server.baseUrl())

        altima.findViewById<View>(R.id.delete_IB_FI).performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A successful delete finishes the screen and My Ads is started again, now with two ads.
        waitUntil { mine.isFinishing }
        assertNull(server.store().ad("23"))

        val again = follow(mine, MyAdsActivity::class.java)
        waitUntil { again.count() == 2 }
        assertEquals(listOf("BMW X5 2016", "Toyota Corolla 2017"), rows(again.favouritesRV).map { it.text(R.id.title_TV_favourites) })
    }
}
