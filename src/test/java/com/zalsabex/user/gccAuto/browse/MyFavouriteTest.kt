/*
 * Checks the favourites screen for a signed-in account whose wishlist is stored as account 4. It
 * covers listing, opening and deleting a car, the empty state, badge colours on reused rows, and
 * the two failure paths. A delete passes through a confirm dialog and then a progress dialog. On
 * success the screen starts itself again, so the test opens that restart intent to see the empty
 * state.
 */
package com.zalsabex.user.gccAuto.browse

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.leo.simplearcloader.SimpleArcDialog
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.activities.CarDetailsActivity
import com.zalsabex.user.gccAuto.activities.MyFavouriteActivity
import com.zalsabex.user.gccAuto.rows
import com.zalsabex.user.gccAuto.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MyFavouriteTest : Browsing() {
    @Test
    fun myFavouritesListOpenAndRemoveACarAndShowWhenNoneAreLeft() {
        signIn("502222222")
        server.store().wishlist("4").add("9")
        val favourites = open(MyFavouriteActivity::class.java)
        val list = favourites.findViewById<RecyclerView>(R.id.favouritesRV)
        waitUntil { list.adapter != null }
        // The wishlist holds only ad 9, so single() fails if any other row appears.
        val row = rows(list).single()
        assertEquals(listOf("Nissan Patrol 2025", "SAR 330000"), listOf(row.text(R.id.title_TV_favourites), row.text(R.id.price_TV_favourites)))
        val badge = row.findViewById<View>(R.id.condition_TV_favourites)
        assertEquals("New", row.text(R.id.condition_TV_favourites)) // white, on the pink badge
        assertEquals(context.getColor(R.color.pink_red), (badge.background as GradientDrawable).color!!.defaultColor)
        row.performClick()
        assertEquals("9", nextStarted(favourites, CarDetailsActivity::class.java).getStringExtra("Id"))

        // an error status (404, no body) keeps the car and closes the progress
        System.setProperty("gccauto.baseUrl", server.baseUrl() + "gone/")
        // With no handler at this path, the delete gets an error status. The progress dialog is
        // the latest dialog after confirming; it must close while ad 9 stays stored and nothing is
        // started.
        row.findViewById<View>(R.id.delete_IB_FI).performClick()
        confirm(ShadowDialog.getLatestDialog())
        val progress = ShadowDialog.getLatestDialog()
        waitUntil { !progress.isShowing }
        assertEquals(setOf("9"), server.store().wishlist("4"))
        assertNull(shadowOf(favourites).nextStartedActivity)
        // Restoring the base URL lets the second delete reach the server.
        System.setProperty("gccauto.baseUrl", server.baseUrl())

        row.findViewById<View>(R.id.delete_IB_FI).performClick()
        confirm(ShadowDialog.getLatestDialog())
        waitUntil { shadowOf(favourites).peekNextStartedActivity() != null }
        // The store is checked after the restart intent appears, and that intent is then opened as
        // the next screen.
        val reload = nextStarted(favourites, MyFavouriteActivity::class.java)
        assertEquals(emptySet<String>(), server.store().wishlist("4"))
        val emptied = open(MyFavouriteActivity::class.java, reload)
        val noData = emptied.findViewById<View>(R.id.favNodatafoundTV)
        waitUntil { noData.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, noData.visibility)

        // Ten used cars, then six new: scrolled to the end, the new rows reuse the used rows' views
        server.store().wishlist("4").addAll(listOf("3", "4", "5", "7", "10", "11", "12", "14", "15", "16", "1", "2", "6", "8", "9", "13"))
        val long = open(MyFavouriteActivity::class.java).findViewById<RecyclerView>(R.id.favouritesRV)
        waitUntil { long.adapter != null }
        // Twenty scrolls of 200 pixels bring the list to its end before its children are read.
        // Every New badge found therefore sits in a view that was bound as the list scrolled.
        repeat(20) { long.scrollBy(0, 200) }
        val newBadges = (0 until long.childCount).map { long.getChildAt(it).findViewById<TextView>(R.id.condition_TV_favourites) }
            .filter { it.text == "New" }
        assertEquals(6, newBadges.size)
        // Each of the six reused rows must get the pink badge again rather than keep the look of
        // the used row.
        newBadges.forEach { assertEquals(context.getColor(R.color.pink_red), (it.background as GradientDrawable).color!!.defaultColor) }
    }

    @Test
    fun aFailingFavouritesListHidesTheProgressAndSaysSo() {
        signIn("502222222")
        // True while any loader dialog is still showing; checked after each failure.
        val loading = { ShadowDialog.getShownDialogs().any { it is SimpleArcDialog && it.isShowing } }
        // A 401 on the wishlist request must end with the error toast and no loader left showing.
        server.failing["wishlist"] = 401
        open(MyFavouriteActivity::class.java)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(context.getString(R.string.somthing_went_wrong), ShadowToast.getTextOfLatestToast())
        assertFalse(loading())

        // The second failing value for the wishlist request leads to an alert dialog instead of a
        // toast, and the loader must be gone here as well.
        server.failing["wishlist"] = 0
        open(MyFavouriteActivity::class.java)
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        assertFalse(loading())
    }
}
