/*
 * Exercises the global search screen: its make grid, which leads through a model list to that
 * model's cars, and its free-text field, which swaps the make grid for a result list. The tests
 * depend on the seeded catalogue (six makes, Toyota first with three models, two Corollas, four
 * Lexus cars) and on the gccauto.baseUrl system property, which one test points at a path the
 * server does not serve, so the makes request gets an error status. openFromCarList reaches the
 * screen as a user does, by tapping the car list's search field, before any text is typed.
 */
package com.zalsabex.user.gccAuto.search

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.zalsabex.user.gccAuto.AppTest
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.activities.CarClassListActivity
import com.zalsabex.user.gccAuto.activities.GlobalSearchActivity
import com.zalsabex.user.gccAuto.activities.SearchCarActivity
import com.zalsabex.user.gccAuto.text
import org.junit.Assert.assertEquals
import org.junit.Test

class GlobalSearchTest : AppTest() {

    @Test
    fun aMakeThenAModelListsOnlyThatModelsCars() {
        val search = open(GlobalSearchActivity::class.java)
        val makes = search.findViewById<RecyclerView>(R.id.searchModel_Rv_GSa)
        waitUntil { makes.adapter != null }
        // Six makes are seeded; the first row, clicked next, is Toyota.
        assertEquals(6, makes.adapter!!.itemCount)
        allRows(makes)[0].performClick() // Toyota

        // follow takes the activity the click started; the class list must name the make and show
        // its three models in this order.
        val classList = follow(search, CarClassListActivity::class.java)
        assertEquals("Toyota", classList.findViewById<TextView>(R.id.brandName_TV_CarClass).text.toString())
        val models = classList.findViewById<RecyclerView>(R.id.carListRV_CarClass)
        assertEquals(listOf("Camry", "Corolla", "Land Cruiser"), allRows(models).map { it.text(R.id.className_TV_CarClass) })
        // The rows are read with no wait, so typing must filter the loaded model list at once;
        // "cor" keeps Corolla alone, which also shows that case is ignored.
        classList.findViewById<TextInputEditText>(R.id.searchTextET_CarClass).setText("cor")
        val found = allRows(models)
        assertEquals(listOf("Corolla"), found.map { it.text(R.id.className_TV_CarClass) })
        found[0].performClick()

        val cars = follow(classList, SearchCarActivity::class.java)
        val list = cars.findViewById<RecyclerView>(R.id.filteredCarList_Rv_filterCarList)
        // The adapter appears with the first reply, and settle lets its rows bind before they are
        // read.
        waitUntil { list.adapter != null }
        settle()
        assertEquals("Toyota", cars.findViewById<TextView>(R.id.brandName_TV_filterCarList).text.toString())
        val shown = allRows(list)
        assertEquals(2, shown.size) // seeded Corollas, all countries (no country stored)
        shown.forEach {
            assertEquals("Toyota", it.text(R.id.gridViewRV_item_makeName))
            assertEquals("Corolla", it.text(R.id.gridViewRV_item_modelName))
        }
    }

    @Test
    fun anErrorStatusForTheMakesLeavesAnEmptyGridThatClearingTheFieldKeeps() {
        // Appending missing/ to the base URL makes the makes request fail, so the grid gets an
        // adapter with no items.
        System.setProperty("gccauto.baseUrl", server.baseUrl() + "missing/")
        val search = open(GlobalSearchActivity::class.java)
        settle()
        search.findViewById<EditText>(R.id.search_ET_GSa).setText("lexus")
        // Typing and then clearing must not refill the grid or drop its adapter; the !! below
        // fails if the adapter is null.
        search.findViewById<EditText>(R.id.search_ET_GSa).setText("")
        assertEquals(0, search.findViewById<RecyclerView>(R.id.searchModel_Rv_GSa).adapter!!.itemCount)
    }

    @Test
    fun aReplyToTextSinceClearedLeavesTheMakeGrid() {
        val search = open(GlobalSearchActivity::class.java)
        val makes = search.findViewById<RecyclerView>(R.id.searchModel_Rv_GSa)
        waitUntil { makes.adapter != null }
        // The text is cleared before the reply for "lexus" can arrive; settle then lets that late
        // reply land, and it must neither hide the make grid nor show the result list.
        search.findViewById<EditText>(R.id.search_ET_GSa).setText("lexus")
        search.findViewById<EditText>(R.id.search_ET_GSa).setText("")
        settle()
        assertEquals(View.VISIBLE, makes.visibility)
        assertEquals(View.GONE, search.findViewById<RecyclerView>(R.id.search_Rv_GSa).visibility)
    }

    /** The search field of the car list opens the search screen. */
    private fun openFromCarList(): GlobalSearchActivity {
        val start = open(SearchCarActivity::class.java)
        settle()
        // The car list's search field opens the search screen on a click instead of taking typed
        // text itself.
        start.findViewById<TextInputEditText>(R.id.search_ET_filterCarList).performClick()
        val search = follow(start, GlobalSearchActivity::class.java)
        settle()
        return search
    }

    @Test
    fun freeTextFindsAMakeAndOpensItsCars() {
        val search = openFromCarList()
        search.findViewById<EditText>(R.id.search_ET_GSa).setText("lexus")
        val results = search.findViewById<RecyclerView>(R.id.search_Rv_GSa)
        // Typing starts the search, and the result list gets its adapter when the reply arrives.
        waitUntil { results.adapter != null }
        assertEquals(View.VISIBLE, results.visibility)
        assertEquals(View.GONE, search.findViewById<RecyclerView>(R.id.searchModel_Rv_GSa).visibility)
        val found = allRows(results)
        // Result rows use the car-class row layout, so their name is read from the className id.
        assertEquals(listOf("Lexus"), found.map { it.text(R.id.className_TV_CarClass) })
        found[0].performClick()

        val cars = follow(search, SearchCarActivity::class.java)
        val list = cars.findViewById<RecyclerView>(R.id.filteredCarList_Rv_filterCarList)
        waitUntil { list.adapter != null }
        settle()
        assertEquals("Lexus", cars.findViewById<TextView>(R.id.brandName_TV_filterCarList).text.toString())
        val makes = allRows(list).map { it.text(R.id.gridViewRV_item_makeName) }
        // Every one of the four rows must be a Lexus, in the order the list shows them.
        assertEquals(List(4) { "Lexus" }, makes)
    }

    @Test
    fun freeTextWithNoMatchShowsNoData() {
        val search = openFromCarList()
        search.findViewById<EditText>(R.id.search_ET_GSa).setText("zzz")
        val results = search.findViewById<RecyclerView>(R.id.search_Rv_GSa)
        waitUntil { results.adapter != null }
        // A reply with no matches gives an adapter with zero items and shows the no-data text.
        assertEquals(0, results.adapter!!.itemCount)
        assertEquals(View.VISIBLE, search.findViewById<TextView>(R.id.searchNodatafoundTV).visibility)

        // Clearing the field brings the make grid back and hides the no-data text at once, with no
        // wait.
        search.findViewById<EditText>(R.id.search_ET_GSa).setText("")
        assertEquals(View.VISIBLE, search.findViewById<RecyclerView>(R.id.searchModel_Rv_GSa).visibility)
        assertEquals(View.GONE, search.findViewById<TextView>(R.id.searchNodatafoundTV).visibility)
    }
}
