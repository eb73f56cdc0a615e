/*
 * Checks the showroom list screen: all three dealers in the server's order, case-insensitive
 * filtering by name, opening a dealer's profile, and a failed load that stays empty after the
 * filter is typed and cleared.
 */
package com.zalsabex.user.gccAuto.browse

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.activities.OwnerProfileActivity
import com.zalsabex.user.gccAuto.activities.ShowroomActivity
import com.zalsabex.user.gccAuto.rows
import com.zalsabex.user.gccAuto.text
import org.junit.Assert.assertEquals
import org.junit.Test

class ShowroomTest : Browsing() {
    @Test
    fun showroomsListTheDealersFilterThemByNameAndOpenOne() {
        val showrooms = open(ShowroomActivity::class.java)
        val list = showrooms.findViewById<RecyclerView>(R.id.Showroom_RV_AS)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(listOf("Al Noor Motors", "Riyadh Auto Gallery", "Doha Car Center"),
            rows(list).map { it.text(R.id.gridViewRV_item_title_Showroom) })

        // The filter runs on the loaded list at once, so rows are read without waiting. The
        // lowercase query matches the capitalised name.
        showrooms.findViewById<TextInputEditText>(R.id.search_ET_filterCarList).setText("riyadh")
        val found = rows(list)
        assertEquals(listOf("Riyadh Auto Gallery"), found.map { it.text(R.id.gridViewRV_item_title_Showroom) })
        found[0].performClick()
        assertEquals("2", nextStarted(showrooms, OwnerProfileActivity::class.java).getStringExtra("DealerId"))
    }

    @Test
    fun typingAndClearingTheSearchAfterTheListFailedShowsNoDealers() {
        System.setProperty("gccauto.baseUrl", server.baseUrl() + "missing/")
        val showrooms = open(ShowroomActivity::class.java)
        settle()
        showrooms.findViewById<TextInputEditText>(R.id.search_ET_filterCarList).setText("riyadh")
        showrooms.findViewById<TextInputEditText>(R.id.search_ET_filterCarList).setText("")
        // The adapter exists even after the failed load. Clearing the filter must leave it with
        // zero items.
        assertEquals(0, showrooms.findViewById<RecyclerView>(R.id.Showroom_RV_AS).adapter!!.itemCount)
    }
}
