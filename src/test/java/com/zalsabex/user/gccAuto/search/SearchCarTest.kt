/*
 * Tests the car list screen: paging twenty cars at a time, opening a car, sorting, the filter
 * panel, model chips, the retry dialog after a lost connection and how car rows bind. Each test
 * seeds its state before opening the screen, through the country choice in the shared preferences
 * the home page writes and through extra ads put into the test server's store by ad. The intents
 * built here carry the same extras that the dealer page and the model rows send, so the screen
 * opens in the same mode as from those screens. list waits for the first reply and binds the rows,
 * allRows lays a list out tall enough that every item gets a bound view, and scrollDown scrolls to
 * the end, which asks for the next page; the last two are also used by the global search tests.
 */
package com.zalsabex.user.gccAuto.search

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.Store
import com.zalsabex.user.gccAuto.AppTest
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.activities.CarDetailsActivity
import com.zalsabex.user.gccAuto.activities.SearchCarActivity
import com.zalsabex.user.gccAuto.adapters.CustomDropDownAdapter
import com.zalsabex.user.gccAuto.adapters.FilterCarAdapter
import com.zalsabex.user.gccAuto.apiServices.modelClass.Model
import com.zalsabex.user.gccAuto.apiServices.modelClass.OptionXX
import com.zalsabex.user.gccAuto.apiServices.modelClass.VehicleList
import com.zalsabex.user.gccAuto.bound
import com.zalsabex.user.gccAuto.text
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class SearchCarTest : AppTest() {

    /** The home page's country choice, as HomepageActivity stores it. */
    private fun country(id: String, position: String) {
        // commit writes synchronously, so both values are stored before the activity under test
        // reads them.
        context.getSharedPreferences("SHARED_PREFERENCE_KEY", Context.MODE_PRIVATE).edit()
            .putString("viewAllCountryID", id).putString("viewAllCountryPosition", position).commit()
    }

    /** Adds an approved ad to the stand-in's store. */
    private fun ad(id: String, change: Store.Ad.() -> Unit) {
        // The defaults describe one car that passes every choice made in the filter test, and each
        // ad there changes a single field so that exactly one criterion rejects it.
        val ad = Store.Ad().apply {
            this.id = id; ownerId = "1"; countryId = "3"; cityId = "2"; makeId = "4"; modelId = "10"
            conditions = "1"; price = "150000"; mileage = "1000"; registrationYear = "2019"
            details["4"] = "106"; details["5"] = "105"
            // change runs last, so it can override any default or remove a detail, as the
            // row-binding test does.
            change()
        }
        // The add is made while holding the store's lock, so the ads list is not changed while
        // another holder of that lock reads it.
        synchronized(server.store()) { server.store().ads().add(ad) }
    }

    /** The car list in front and its adapter, once the first reply has filled it. */
    private fun SearchCarActivity.list(id: Int): RecyclerView {
        val list = findViewById<RecyclerView>(id)
        // Waiting for visibility as well rules out a list that already has an adapter but is still
        // hidden.
        waitUntil { list.adapter != null && list.visibility == View.VISIBLE }
        settle()
        return list
    }

    @Test
    fun allCarsOfTheHomeCountryComeTwentyAPageAndACarOpensItsDetailsAndASortPagesAgain() {
        country("0", "") // "All" on the home page
        val cars = open(SearchCarActivity::class.java)
        val list = cars.list(R.id.filterCarList_Rv_filterCarList)
        // The first page holds 20 cars.
        assertEquals(20, list.adapter!!.itemCount)

        // Scrolling to the end asks for the second page; with no country filter there are 28 cars
        // in all, so that page adds 8.
        scrollDown(list)
        waitUntil { list.adapter!!.itemCount == 28 }
        assertEquals(28, list.adapter!!.itemCount)

        allRows(list)[0].performClick()
        // Row 0 holds ad 28, and the details screen receives it as the Id extra.
        assertEquals("28", nextStarted(cars, CarDetailsActivity::class.java).getStringExtra("Id"))

        cars.findViewById<View>(R.id.sorting_IV_filterCarList).performClick()
        cars.findViewById<View>(R.id.priceLow).performClick()
        // A sort starts again from the first page, so the count falls back to 20 before scrolling
        // asks for the remaining 8.
        waitUntil { list.adapter!!.itemCount == 20 }
        list.scrollToPosition(0) // back up, then down to the end again
        scrollDown(list)
        waitUntil { list.adapter!!.itemCount == 28 }
        assertEquals(28, list.adapter!!.itemCount)
    }

    @Test
    fun aDealersMakeListsOnlyThatDealersCarsOfTheMake() {
        country("0", "")
        // As the dealer page's make logos send it (OwnerMakeListAdapter).
        val intent = Intent(context, SearchCarActivity::class.java)
            .putExtras(Bundle().apply { putParcelableArrayList("ModelList", ArrayList<Model>()); putInt("position", 0) })
            .putExtra("BrandName", "Toyota").putExtra("modelId", "").putExtra("makeId", "1")
            .putExtra("dealerId", "1").putExtra("closeId", "0")
        // The dealerId and makeId extras narrow the list to dealer 1's Toyotas, a Camry and a Land
        // Cruiser; the names are sorted because only the set of models is checked, not their
        // order.
        val cars = open(SearchCarActivity::class.java, intent)
        val shown = allRows(cars.list(R.id.filteredCarList_Rv_filterCarList))
        assertEquals(listOf("Camry", "Land Cruiser"), shown.map { it.text(R.id.gridViewRV_item_modelName) }.sorted())
        shown.forEach { assertEquals("Toyota", it.text(R.id.gridViewRV_item_makeName)) }
    }

    @Test
    fun aModelChipSwitchesTheModelAndLaterPagesKeepIt() {
        // 25 more Corollas (make 1, model 2) so that, with the 2 seeded ones, the Corolla list
        // runs past one page of 20.
        for (i in 1..25) ad("${200 + i}") { makeId = "1"; modelId = "2" }
        // As CarClassListActivity's model rows send it (FilterModelListAdapter).
        val toyota = arrayListOf(Model("1", "1", "Camry"), Model("2", "1", "Corolla"), Model("3", "1", "Land Cruiser"))
        val intent = Intent(context, SearchCarActivity::class.java)
            .putExtras(Bundle().apply { putParcelableArrayList("ModelList", toyota); putInt("position", 0) })
            .putExtra("BrandName", "Toyota").putExtra("modelId", "1").putExtra("makeId", "1")
        val cars = open(SearchCarActivity::class.java, intent)
        val list = cars.list(R.id.filteredCarList_Rv_filterCarList)
        assertEquals(2, list.adapter!!.itemCount) // the seeded Camrys: a short list, which ends its paging

        val chips = cars.findViewById<RecyclerView>(R.id.carModelNumber_RV_filterCarList)
        assertEquals(listOf("Camry", "Corolla", "Land Cruiser"), allRows(chips).map { it.text(R.id.filter_model_title) })
        // Tapping the second chip switches to Corolla, and the heading shows the model name,
        // compared here without surrounding spaces.
        allRows(chips)[1].performClick()
        settle()
        assertEquals("Corolla", cars.findViewById<TextView>(R.id.brandName_TV_filterCarList).text.toString().trim())

        // The second page must still ask for Corolla: 20 rows and then 7 more make 27, and a page
        // asked for with the old model would add Camrys.
        scrollDown(list)
        waitUntil { list.adapter!!.itemCount > 20 }
        val models = allRows(list).map { it.text(R.id.gridViewRV_item_modelName) }
        assertEquals(List(27) { "Corolla" }, models) // 25 added and 2 seeded
    }

    @Test
    fun theFilterPanelShowsOnlyMatchingCarsAndResetClearsIt() {
        country("3", "0") // UAE
        ad("900") {}
        ad("901") { conditions = "2" }
        ad("902") { modelId = "11" }
        ad("903") { registrationYear = "2017" }
        ad("904") { registrationYear = "2021" }
        ad("905") { details["5"] = "101" }
        ad("906") { details["4"] = "101" }
        ad("907") { cityId = "1" }
        ad("908") { price = "90000" }
        ad("909") { price = "250000" }
        // Fifteen more cars in city 1 make the list after reset longer than one page.
        for (i in 1..15) ad("${910 + i}") { cityId = "1" }
        val cars = open(SearchCarActivity::class.java)
        cars.list(R.id.filterCarList_Rv_filterCarList)

        cars.findViewById<View>(R.id.filter_IV_filterCarList).performClick()
        settle()
        // Choices go in order, make before model, and choose settles after each, so a list that
        // depends on an earlier choice is filled before it is searched.
        cars.choose(R.id.category_Spnr_Fl) { it == cars.getString(R.string.neww) }
        cars.choose(R.id.make_Spnr_Fl) { it == "Mercedes-Benz" }
        cars.choose(R.id.model_Spnr_Fl) { it == "C-Class" }
        cars.choose(R.id.city_Spnr_Fl) { it == "Abu Dhabi" }
        cars.choose(R.id.minYear_Spnr_Fl) { it == "2018" }
        cars.choose(R.id.maxYear_Spnr_Fl) { it == "2020" }
        // The colour spinners hold OptionXX items, so they are matched by id rather than by
        // displayed text.
        cars.choose(R.id.inetrior_Spnr_Fl) { (it as OptionXX).id == "105" }
        cars.choose(R.id.exterior_Spnr_Fl) { (it as OptionXX).id == "106" }
        cars.findViewById<EditText>(R.id.minPrice_Et_Fl).setText("100000")
        cars.findViewById<EditText>(R.id.maxPrice_Et_Fl).setText("200000")
        cars.findViewById<View>(R.id.show_Btn_Fl).performClick()
        val shown = allRows(cars.list(R.id.filteredCarList_Rv_filterCarList))
        // Only ad 900 passes: 901 to 909 each break one criterion, namely condition, model, a year
        // below 2018 or above 2020, interior, exterior, city, and a price under 100000 or over
        // 200000.
        assertEquals(listOf("150000"), shown.map { it.text(R.id.gridViewRV_item_price) })
        assertEquals("C-Class", shown[0].text(R.id.gridViewRV_item_modelName))

        cars.findViewById<View>(R.id.filter_IV_filterCarList).performClick()
        cars.findViewById<View>(R.id.reset_Tb_Fl).performClick()
        settle()
        for (spinner in listOf(R.id.category_Spnr_Fl, R.id.make_Spnr_Fl, R.id.city_Spnr_Fl, R.id.inetrior_Spnr_Fl, R.id.exterior_Spnr_Fl)) {
            assertEquals(0, cars.findViewById<Spinner>(spinner).selectedItemPosition)
        }
        // After reset the model spinner has no selected item at all, while the other spinners go
        // back to position 0.
        assertNull(cars.findViewById<Spinner>(R.id.model_Spnr_Fl).selectedItem)
        assertEquals("", cars.findViewById<EditText>(R.id.minPrice_Et_Fl).text.toString())
        cars.findViewById<View>(R.id.show_Btn_Fl).performClick()
        settle()
        // Every UAE car of the first city (Dubai), the city list having no "all" entry, paged again.
        val dubai = server.store().ads().count { it.countryId == "3" && it.cityId == "1" }
        val wide = cars.findViewById<RecyclerView>(R.id.filteredCarList_Rv_filterCarList)
        // The first page again holds 20, and scrolling loads the rest up to that count.
        assertEquals(20, wide.adapter!!.itemCount)
        scrollDown(wide)
        waitUntil { wide.adapter!!.itemCount == dubai }
        assertEquals(dubai, wide.adapter!!.itemCount)
    }

    @Test
    fun sortingReloadsTheFilteredListInEachOrder() {
        // No country stored: all countries. The Toyota list, as the free-text search opens it.
        val intent = Intent(context, SearchCarActivity::class.java)
            .putExtras(Bundle().apply { putParcelableArrayList("ModelList", ArrayList<Model>()); putInt("position", 0) })
            .putExtra("BrandName", "Toyota").putExtra("modelId", "").putExtra("makeId", "1")
        val cars = open(SearchCarActivity::class.java, intent)
        val list = cars.list(R.id.filteredCarList_Rv_filterCarList)
        // Each triple is a sort option, the row field it orders and whether the order is
        // ascending; the two year sorts are read from the row's featured field.
        val orders = listOf(
            Triple(R.id.priceLow, R.id.gridViewRV_item_price, true), Triple(R.id.priceHigh, R.id.gridViewRV_item_price, false),
            Triple(R.id.mileageLow, R.id.gridViewRV_item_mileage, true), Triple(R.id.mileageHigh, R.id.gridViewRV_item_mileage, false),
            Triple(R.id.yearLow, R.id.gridViewRV_item_featured, true), Triple(R.id.yearHigh, R.id.gridViewRV_item_featured, false))
        for ((option, field, up) in orders) {
            cars.findViewById<View>(R.id.sorting_IV_filterCarList).performClick()
            cars.findViewById<View>(option).performClick()
            settle()
            // substringBefore drops any unit after the number, so "5 km" parses as 5.
            val values = allRows(list).map { it.text(field).substringBefore(" ").toInt() }
            assertEquals(6, values.size) // the seeded Toyotas, once each
            assertEquals(if (up) values.sorted() else values.sortedDescending(), values)
        }
    }

    @Test
    fun retryAfterALostConnectionOpensTheListAgain() {
        country("0", "")
        val cars = open(SearchCarActivity::class.java)
        cars.list(R.id.filterCarList_Rv_filterCarList)
        offline { // a sort reloads the list
            cars.findViewById<View>(R.id.sorting_IV_filterCarList).performClick()
            cars.findViewById<View>(R.id.priceLow).performClick()
        }
        // Retry starts a fresh list screen, which must load its first page normally once the
        // server answers again.
        val again = follow(cars, SearchCarActivity::class.java)
        assertEquals(20, again.list(R.id.filteredCarList_Rv_filterCarList).adapter!!.itemCount)
        offline { // reset reloads the filter options
            again.findViewById<View>(R.id.filter_IV_filterCarList).performClick()
            again.findViewById<View>(R.id.reset_Tb_Fl).performClick()
        }
        val third = follow(again, SearchCarActivity::class.java)
        assertEquals(20, third.list(R.id.filteredCarList_Rv_filterCarList).adapter!!.itemCount)
    }

    @Test
    fun anErrorStatusForASortOrAModelChipShowsNoData() {
        val toyota = arrayListOf(Model("1", "1", "Camry"), Model("2", "1", "Corolla"))
        val intent = Intent(context, SearchCarActivity::class.java)
            .putExtras(Bundle().apply { putParcelableArrayList("ModelList", toyota); putInt("position", 0) })
            .putExtra("BrandName", "Camry").putExtra("modelId", "1").putExtra("makeId", "1")
        val cars = open(SearchCarActivity::class.java, intent)
        val list = cars.list(R.id.filteredCarList_Rv_filterCarList)
        val noData = cars.findViewById<View>(R.id.no_data_found)
        System.setProperty("gccauto.baseUrl", server.baseUrl().replace("/api/", "/none/")) // every call 404
        cars.findViewById<View>(R.id.sorting_IV_filterCarList).performClick()
        cars.findViewById<View>(R.id.priceLow).performClick()
        // The failed sort reply empties the list and shows the no-data view.
        waitUntil { noData.visibility == View.VISIBLE }
        assertEquals(0, list.adapter!!.itemCount)

        // A model chip tapped while every call still fails must leave the same empty state.
        cars.findViewById<RecyclerView>(R.id.carModelNumber_RV_filterCarList).let { allRows(it)[1].performClick() }
        settle()
        assertEquals(View.VISIBLE, noData.visibility)
        assertEquals(0, list.adapter!!.itemCount)
    }

    /** Runs [step] with no server answering, then taps the connection dialog's retry with it back. */
    private fun offline(step: () -> Unit) {
        // Nothing listens on port 1 of the loopback address, so each call fails to connect instead
        // of getting a status.
        System.setProperty("gccauto.baseUrl", "http://127.0.0.1:1/gcc/app/v0_1/api/")
        step()
        // The base URL is put back only after the dialog shows, so the failing call cannot reach
        // the server before the failure is seen.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        System.setProperty("gccauto.baseUrl", server.baseUrl())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    @Test
    fun aReusedCarRowShowsOnlyItsOwnMileageAndColoursAndOddColoursShowNone() {
        country("0", "")
        // Ad 950 has no mileage and no colour details, so any value left on the reused row could
        // only come from the car it showed before.
        ad("950") { mileage = ""; details.remove("4"); details.remove("5") }
        val list = open(SearchCarActivity::class.java).list(R.id.filterCarList_Rv_filterCarList)
        val row = list.adapter!!.bound(list, 0, list.adapter!!.bound(list, 1)).itemView // the row of car 28, reused for car 950
        // An empty mileage and no backgrounds show that binding clears these fields instead of
        // keeping the previous car's values.
        assertEquals("", row.text(R.id.gridViewRV_item_mileage))
        assertNull(row.findViewById<View>(R.id.gridViewRV_item_extetrior).background)
        assertNull(row.findViewById<View>(R.id.gridViewRV_item_inetrior).background)

        // a short hex colour on a card and in the colour filter, and a colour option with no extra
        val car = VehicleList("1", "AED", "#FFF", "0", "950", "", "#FFF", "Toyota", "Camry", "1", "5", "", "2020", "1", "Toyota Camry 2020", "0", "2020")
        // A car whose colours are in three-digit hex form must still bind its mileage as 5
        // followed by the km string.
        assertEquals("5 ${context.getString(R.string.km)}", FilterCarAdapter(listOf(car)).bound(list, 0).itemView.text(R.id.gridViewRV_item_mileage))
        // The drop-down must bind a name both for an option with a colour and for one whose colour
        // and id are empty.
        val colours = CustomDropDownAdapter(context, listOf(OptionXX("#FFF", "101", "White"), OptionXX("", "", "Any")))
        assertEquals(listOf("White", "Any"), (0..1).map { colours.getView(it, null, list).text(R.id.name) })
    }

    /** Picks a row as a tap would; Robolectric's setSelection(int) calls the listener with no view. */
    private fun SearchCarActivity.choose(spinner: Int, item: (Any?) -> Boolean) {
        val s = findViewById<Spinner>(spinner)
        // first throws when no item matches, failing the test at that choice; false turns off the
        // selection animation.
        s.setSelection((0 until s.count).first { item(s.getItemAtPosition(it)) }, false)
        settle()
    }
}

/** Every row of [list], bound: lays it out tall enough to hold them all. */
internal fun allRows(list: RecyclerView): List<View> {
    // Scrolling to the top first means a list moved by an earlier step is laid out from its first
    // row; a 720 by 100,000 pixel layout gives every item a view holder, and !! fails if any row
    // still lacks one.
    list.scrollToPosition(0)
    list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100_000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 720, 100_000)
    return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
}

/** Lays [list] out at a phone's size and scrolls it to its end, as a user's swipe would. */
internal fun scrollDown(list: RecyclerView) {
    // At 1000 pixels the list is shorter than its rows, so scrolling by 100,000 pixels goes as far
    // as the content allows, to the last row.
    list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 720, 1000)
    list.scrollBy(0, 100_000)
}

