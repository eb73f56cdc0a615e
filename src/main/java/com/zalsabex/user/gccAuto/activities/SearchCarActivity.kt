/*
 * Shows a two-column, paged list of vehicles from the user API in one of two feeds. The unfiltered
 * feed is loaded by refreshList into data, paged by index. The filtered feed is loaded by
 * filterRefreshList and onItemClick into filterData, paged by filterIndex and the filter* fields.
 * onCreate picks the feed by whether the launching intent has extras, wires the sort options,
 * search box, filter panel and scroll listeners, and calls filterList to fill the filter spinners.
 * Each callback rebuilds a FilterCarAdapter and switches which RecyclerView is visible. The sort
 * options and back navigation read that visibility to tell which feed is current, and a failed
 * request offers a retry that restarts this activity.
 */
package com.zalsabex.user.gccAuto.activities

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.adapters.CarManufactureAdapter
import com.zalsabex.user.gccAuto.adapters.CustomDropDownAdapter
import com.zalsabex.user.gccAuto.adapters.FilterCarAdapter
import com.zalsabex.user.gccAuto.apiServices.UserApiClient
import com.zalsabex.user.gccAuto.apiServices.modelClass.Country
import com.zalsabex.user.gccAuto.apiServices.modelClass.FilterListCarResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.Model
import com.zalsabex.user.gccAuto.apiServices.modelClass.OptionXX
import com.zalsabex.user.gccAuto.apiServices.modelClass.VehicleList
import com.zalsabex.user.gccAuto.apiServices.modelClass.VehicleListResponse
import com.zalsabex.user.gccAuto.global.GlobalFunctions

import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import com.zalsabex.user.gccAuto.global.GlobalVariables

class SearchCarActivity : AppCompatActivity(), CarManufactureAdapter.SubCategoryList {
    /**
     * Sent unchanged as the first argument of every API call in this class; it is read once, when
     * the activity object is built.
     */
    val token = GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN
    /**
     * Opened in onCreate before the first getToken call; getToken is its only reader.
     */
    private lateinit var sharedPref: SharedPreferences
    /**
     * Layout manager for the unfiltered RecyclerView. It is kept across refreshes so its saved
     * state can be restored after each adapter swap, and the scroll listener reads its child count
     * and first visible position.
     */
    private lateinit var layoutManager: GridLayoutManager
    /**
     * Same role as layoutManager, for the filtered RecyclerView and filterData.
     */
    private lateinit var filterLayoutManager: GridLayoutManager
    /**
     * Set once a response leaves data shorter than listSize, after which the scroll listener stops
     * asking for pages. refreshList clears it again whenever index is back at 0.
     */
    var dataEnd: Boolean = false
    var filterDataEnd: Boolean = false
    /**
     * Every unfiltered page appended so far. Each refresh hands this same list to a new
     * FilterCarAdapter, and the sort options clear it before reloading.
     */
    private var data = ArrayList<VehicleList>()
    /**
     * Every filtered page appended so far. onItemClick replaces the whole list rather than
     * appending, and later scroll pages are appended to that new list.
     */
    private var filterData = ArrayList<VehicleList>()
    /**
     * Stays empty in this class. It is sent as the make argument of the unfiltered feed and put
     * into the retry extras.
     */
    private var makeId: String = ""
    /**
     * Filter values sent with requests. City, years, interior and exterior go with both feeds,
     * while category, make and model go only with the filtered feed. They are public, and the
     * spinner listeners built in filterList are handed this activity.
     */
    var filterCityId: String = ""
    var filterMinYear: String = ""
    var filterMaxYear: String = ""
    var filterCategoryId: String = ""
    var filterMakeId: String = ""
    var filterModelId: String = ""
    var filterMakePos: Int = 0
    /**
     * Price bounds sent by both feeds. These defaults last until the Show button, or filtered-mode
     * start-up, copies in the trimmed text of the price fields, which may be empty.
     */
    private var filterMinPrice: String = "0"
    private var filterMaxPrice: String = "99999999999"
    /**
     * Colour filter ids sent by both feeds; the reset button relies on the rebuilt spinners'
     * listeners to clear them.
     */
    var interiorId: String = ""
    var exteriorId: String = ""
    /**
     * Fixed empty condition argument of the unfiltered feed, where the filtered feed sends
     * filterCategoryId instead.
     */
    val conditions: String = ""
    /**
     * Page number requested next by refreshList. It is raised only after a non-empty response, so
     * an empty first page keeps it at 0.
     */
    var index: Int = 0
    /**
     * Page number requested next by filterRefreshList. onItemClick resets it to 0 and sets it to 1
     * after a non-empty result.
     */
    var filterIndex: Int = 0
    /**
     * Page size sent by every list request. filterListSize is only compared in the filtered feed's
     * end check.
     */
    var listSize: Int = 20
    var filterListSize: Int = 20
    private var modelId: String = ""
    /**
     * Sort code sent with every list request. It is 0 until a sort option sets 2 (price low), 3
     * (price high), 4 (mileage low), 5 (mileage high), 6 (year low) or 7 (year high).
     */
    private var sort = 0
    /**
     * Used only when the search box is cleared, to put the unfiltered data list back on screen.
     */
    private lateinit var carAdapter: FilterCarAdapter
    /**
     * Read from the extras only in filtered mode; its entries become the horizontal chips.
     */
    private lateinit var modelList: ArrayList<Model>
    /**
     * The launching extras or an empty Bundle. The retry handlers copy it into the restart intent
     * so the new instance opens in the same mode.
     */
    private lateinit var extras: Bundle
    /**
     * Country id from preferences, sent with every list request. "0" hides the city row in
     * onCreate.
     */
    private lateinit var filterCountryId: String
    /**
     * Position of the country inside the filter response's country list. filterList parses it to
     * pick the cities, and an empty value skips the city spinner.
     */
    lateinit var filterCountryPosition: String
    /**
     * Recomputed from the intent before each request, so any value written earlier is overwritten.
     */
    private lateinit var dealerId: String
    /**
     * Language code sent with every request. It is set in onCreate before the first request is
     * made.
     */
    private lateinit var lang: String

    /**
     * The order of steps matters. Preferences are opened before getToken reads them, and both
     * layout managers and lang exist before the first refreshList or filterRefreshList callback
     * can use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_car)

        sharedPref = getSharedPreferences(
            "SHARED_PREFERENCE_KEY",
            MODE_PRIVATE
        )

        // Both feeds lay cars out in two columns. The scroll listeners' arithmetic uses these
        // managers, not the adapters.
        layoutManager = GridLayoutManager(
            this,
            2
        )

        filterLayoutManager = GridLayoutManager(
            this,
            2
        )

        // The home icon opens the home page and closes this screen, dropping any loaded pages.
        findViewById<ImageView>(R.id.home_IV_filterCarList).setOnClickListener {
            startActivity(Intent(this, HomepageActivity::class.java))
            finish()
        }

        // Tapping the sort overlay's own background hides it again.
        findViewById<ConstraintLayout>(R.id.filterView).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.filterView).visibility = View.GONE
        }
        // The sort icon toggles the sort overlay between shown and hidden.
        findViewById<ImageView>(R.id.sorting_IV_filterCarList).setOnClickListener {
            if (findViewById<ConstraintLayout>(R.id.filterView).visibility == View.GONE) {
                findViewById<ConstraintLayout>(R.id.filterView).visibility = View.VISIBLE
            } else {
                findViewById<ConstraintLayout>(R.id.filterView).visibility = View.GONE
            }
        }

        lang = GlobalFunctions.getInstance().getLanguage(this).toString()
        // The spinner shown here is hidden by the first callback of filterList, refreshList or
        // filterRefreshList, whichever returns first. onItemClick neither shows nor hides it.
        GlobalFunctions.getInstance().showProgress(this, getString(R.string.loading))
        // getToken returns null for a missing key. A missing country id falls back to "0", all
        // countries, as on the home page, and a missing position to "", no city list.
        filterCountryId = getToken("viewAllCountryID") ?: "0"
        filterCountryPosition = getToken("viewAllCountryPosition") ?: ""

        // With all countries selected there is no city to pick, so the city divider, label, icon
        // and spinner are hidden.
        if (filterCountryId == "0") {
            findViewById<View>(R.id.view9).visibility = View.GONE
            findViewById<TextView>(R.id.textView22).visibility = View.GONE
            findViewById<ImageView>(R.id.imageView4).visibility = View.GONE
            findViewById<Spinner>(R.id.city_Spnr_Fl).visibility = View.GONE
        }

        // Missing extras become an empty Bundle. Any extras at all select the filtered mode below.
        // With no extras, the activity shows the unfiltered list. extras is never null, which the
        // retry handlers rely on when they copy it.
        extras = if (intent.extras != null) intent.extras!! else Bundle()
        if (!extras.isEmpty) {
            // Any caller that passes extras must include ModelList, since the !! throws when it is
            // absent. The retry handlers always add one.
            modelList = extras.getParcelableArrayList("ModelList")!!
            // Index of the chip to mark as chosen; getInt returns 0 when the key is absent.
            var selectedPosition = extras.getInt("position")
            if (!modelList.isEmpty()) {
                findViewById<RecyclerView>(R.id.carModelNumber_RV_filterCarList).layoutManager =
                    LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                // This activity is passed as the adapter's SubCategoryList listener, so choosing a
                // chip calls onItemClick.
                val adapter = CarManufactureAdapter(
                    modelList,
                    "",
                    selectedPosition,
                    this
                )
                adapter.notifyDataSetChanged()
                findViewById<RecyclerView>(R.id.carModelNumber_RV_filterCarList).setHasFixedSize(true)
                findViewById<RecyclerView>(R.id.carModelNumber_RV_filterCarList).adapter = adapter
                findViewById<ConstraintLayout>(R.id.midLayout).visibility = View.VISIBLE
            }

            // The retry handlers read the brand back from this view when they rebuild the intent.
            findViewById<MaterialTextView>(R.id.brandName_TV_filterCarList).text =
                intent.getStringExtra("BrandName")
            // An absent extra becomes the text "null" here, not an empty string, and that text is
            // sent as the id by filterRefreshList.
            filterModelId = intent.getStringExtra("modelId").toString()
            filterMakeId = intent.getStringExtra("makeId").toString()

            // These steps match the Show button: take the price fields as they are at creation,
            // hide the filter panel, and load filtered page 0.
            filterIndex = 0
            filterMaxPrice = findViewById<EditText>(R.id.maxPrice_Et_Fl).text.toString().trim()
            filterMinPrice = findViewById<EditText>(R.id.minPrice_Et_Fl).text.toString().trim()
            findViewById<ConstraintLayout>(R.id.filterLayout).visibility = View.GONE
            filterData.clear()
            filterRefreshList()
            enableDisableMainView(findViewById<ConstraintLayout>(R.id.mainLayout), true)
            findViewById<ConstraintLayout>(R.id.midLayout).visibility = View.VISIBLE

        } else {
            // Unfiltered mode starts from page 0 with the default sort.
            index = 0
            data.clear()
            sort = 0
            refreshList()
        }

        // Tapping the search field, or the layout around it, opens the global search screen;
        // typing is handled by the watcher below.
        findViewById<TextInputEditText>(R.id.search_ET_filterCarList).setOnClickListener {
            startActivity(Intent(this, GlobalSearchActivity::class.java))
        }

        findViewById<RelativeLayout>(R.id.searchLayout_CL_filterCarList).setOnClickListener {
            startActivity(Intent(this, GlobalSearchActivity::class.java))
        }

        findViewById<TextInputEditText>(R.id.search_ET_filterCarList).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // A non-empty query shows matching titles from searchableCars in the unfiltered
            // RecyclerView. An empty query puts the whole data list back there, whichever feed was
            // on screen before.
            override fun afterTextChanged(s: Editable?) {
                val list = ArrayList<VehicleList>()
                // `searchableCars` is filled only by onItemClick, so searching finds nothing before
                // a model chip has been chosen. Matching ignores case using Locale.ROOT.
                if (findViewById<TextInputEditText>(R.id.search_ET_filterCarList).text!!.isNotEmpty()) {
                    for (position in searchableCars.indices) {
                        if (searchableCars[position].title?.lowercase(Locale.ROOT)
                                ?.contains("$s".lowercase(Locale.ROOT)) == true
                        ) {
                            list.add(searchableCars[position])
                        }
                    }
                    searchAdapter = FilterCarAdapter(list)
                    findViewById<RecyclerView>(R.id.filterCarList_Rv_filterCarList).adapter =
                        searchAdapter
                } else {
                    carAdapter = FilterCarAdapter(data)
                    carAdapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.filterCarList_Rv_filterCarList).setHasFixedSize(
                        true
                    )
                    findViewById<RecyclerView>(R.id.filterCarList_Rv_filterCarList).adapter =
                        carAdapter
                }
            }
        })

        // Opening the filter panel disables every view in the main layout, recursively, and
        // enables the panel's own views. Show and close undo this.
        findViewById<ImageView>(R.id.filter_IV_filterCarList).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.filterLayout).visibility = View.VISIBLE
            enableDisableMainView(findViewById<ConstraintLayout>(R.id.mainLayout), false)
            enableDisableMainView(findViewById<ConstraintLayout>(R.id.filterLayout), true)
        }

        // The spinners are filled once here, and again each time the reset button is used.
        filterList()

        // The other filter values are already stored by the spinner listeners, so only the prices
        // are read here before filtered page 0 is requested.
        findViewById<Button>(R.id.show_Btn_Fl).setOnClickListener {
            filterIndex = 0
            filterMaxPrice = findViewById<EditText>(R.id.maxPrice_Et_Fl).text.toString().trim()
            filterMinPrice = findViewById<EditText>(R.id.minPrice_Et_Fl).text.toString().trim()
            findViewById<ConstraintLayout>(R.id.filterLayout).visibility = View.GONE
            filterData.clear()
            filterRefreshList()
            enableDisableMainView(findViewById<ConstraintLayout>(R.id.mainLayout), true)
        }

        // Closing the panel keeps the stored filter values and reloads nothing.
        findViewById<ImageView>(R.id.close_Ib_Fl).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.filterLayout).visibility = View.GONE
            enableDisableMainView(findViewById<ConstraintLayout>(R.id.mainLayout), true)
        }

        // Same rules as onBackPressed. With closeId "0" the activity just finishes. Leaving the
        // filtered list restarts this activity with no extras, which opens the unfiltered list,
        // and otherwise the home page opens.
        findViewById<ImageView>(R.id.back_BTN_filterCarList).setOnClickListener {
            if (intent.getStringExtra("closeId") == "0")
                finish()
            else
                if (findViewById<RecyclerView>(R.id.filteredCarList_Rv_filterCarList).visibility == View.VISIBLE) {
                    startActivity(
                        Intent(
                            this,
                            javaClass
                        )
                    )
                    finish()
                } else {
                    startActivity(Intent(this, HomepageActivity::class.java))
                    finish()
                }
        }

        findViewById<TextView>(R.id.mileageLow).setOnClickListener {
            sort = 4
            // Every sort option clears the unfiltered data list, and the filtered one when that
            // feed reloads. The list currently visible decides which feed reloads from page 0. The
            // sort code stays in effect for all later pages and requests of both feeds.
            data.clear()
            if (findViewById<RecyclerView>(R.id.filterCarList_Rv_filterCarList).visibility == View.VISIBLE) {
                index = 0

                refreshList()
            } else {
                filterIndex = 0
                filterData.clear()
                filterRefreshList()
            }

            findViewById<ConstraintLayout>(R.id.filterView).visibility = View.GONE
            // The chosen sort option is drawn in black and every other option in light_app, so
            // only one option looks selected.
            findViewById<TextView>(R.id.mileageLow).setTextColor(getColor(R.color.black))
            findViewById<TextView>(R.id.mileageHigh).setTextColor(getColor(R.color.light_app))
            findViewById<TextView>(R.id.yearLow).setTextColor(getColor(R.color.light_app))
            findViewById<TextView>(R.id.yearHigh).setTextColor(getColor(R.color.light_app))
            findViewById<TextView>(R.id.priceLow).setTextColor(getColor(R.color.light_app))
            findViewById<TextView>(R.id.priceHigh).setTextColor(getColor(R.color.light_app))
        }

        findViewById<TextView>(R.id.mileageHigh).setOnClickListener {
            // Sort code 5; otherwise it behaves like the low-mileage option.
            sort = 5
            data.clear()
            if (findViewById<RecyclerView>(R.id.filterCarList_Rv_filterCarList).visibility == View.VISIBLE) {
                index = 0
                refreshList()
            } else {
                filterIndex = 0
                filterData.clear()
                filterRefreshList()
            }

            findViewById<ConstraintLayout>(R.id.filterView).visibility = View.GONE
            findViewById<TextView>(R.id.mileageLow).setTextColor(getColor(R.color.light_app))
            findViewById<TextView>(R.id.mileageHigh).setTextColor(getColor(R.color.black))
            findViewById<TextView>(R.id.yearLow).setTextColor(getColor(R.color.light_app))
            findViewById<TextView>(R.id.yearHigh).setTextColor(getColor(R.color.light_app))
            findViewById<TextView>(R.id.priceLow).setTextColor(getColor(R.color.light_app))
            findViewById<TextView>(R.id.priceHigh).setTextColor(getColor(R.color.light_app))
        }

        findViewById<TextView>(R.id.yearLow).setOnClickListener {
            // Sort code 6; otherwise it behaves like the low-mileage option.
            sort = 6
            data.clear()
            if (findViewById<RecyclerView>(R.id.filterCarList_Rv_filterCarList).visibility == View.VISIBLE) {
                index = 0
                refreshList()
            } else {
                filterIndex = 0
                filterData.clear()
                filterRefreshList()
            }

            findViewById<ConstraintLayout>(R.id.filterView).visibility = View.GONE
            findViewById<TextView>(R.id.mileageLow).setTextColor(getColor(R.color.light_app))
            findViewById<TextView>(R.id.mileageHigh).setTextColor(getColor(R.color.light_app))
            findViewById<TextView>(R.id.yearLow).setTextColor(getColor(R.color.black))
            findViewById<TextView>(R.id.yearHigh).setTextColor(getColor(R.color.light_app))
            findViewById<TextView>(R.id.priceLow).setTextColor(getColor(R.color.light_app))
            findViewById<TextView>(R.id.priceHigh).setTextColor(getColor(R.color.light_app))
        }

        findViewById<TextView>(R.id.yearHigh).setOnClickListener {
            // Sort code 7; otherwise it behaves like the low-mileage option.
            sort = 7
            data.clear()
            if (findViewById<RecyclerView>(R.id.filterCarList_Rv_filterCarList).visibility == View.VISIBLE) {
                index = 0

                refreshList()
            } else {
                filterIndex = 0
                filterData.clear()
                filterRefreshList()
            }

            findViewById<ConstraintLayout>(R.id.filterView).visibility = View.GONE
            findViewById<TextView>(R.id.mileageLow).setTextColor(getColor(R.color.light_app))
            findViewById<TextView>(R.id.mileageHigh).setTextColor(getColor(R.color.light_app))
            findViewById<TextView>(R.id.yearLow).setTextColor(getColor(R.color.light_app))
            findViewById<TextView>(R.id.yearHigh).setTextColor(getColor(R.color.black))
            findViewById<TextView>(R.id.priceLow).setTextColor(getColor(R.color.light_app))
            findViewById<TextView>(R.id.priceHigh).setTextColor(getColor(R.color.light_app))
        }


        findViewById<TextView>(R.id.priceLow).setOnClickListener {
            // Sort code 2; otherwise it behaves like the low-mileage option.
            sort = 2
            data.clear()
            if (findViewById<RecyclerView>(R.id.filterCarList_Rv_filterCarList).visibility == View.VISIBLE) {
                index = 0
                refreshList()
            } else {
                filterIndex = 0
                filterData.clear()
                filterRefreshList()
            }

            findViewById<ConstraintLayout>(R.id.filterView).visibility = View.GONE
            findViewById<TextView>(R.id.mileageLow).setTextColor(getColor(R.color.light_app))
            findViewById<TextView>(R.id.mileageHigh).setTextColor(getColor(R.color.light_app))
            findViewById<TextView>(R.id.yearLow).setTextColor(getColor(R.color.light_app))
            findViewById<TextView>(R.id.yearHigh).setTextColor(getColor(R.color.light_app))
            findViewById<TextView>(R.id.priceLow).setTextColor(getColor(R.color.black))
            findViewById<TextView>(R.id.priceHigh).setTextColor(getColor(R.color.light_app))
        }

        findViewById<TextView>(R.id.priceHigh).setOnClickListener {
            // Sort code 3; otherwise it behaves like the low-mileage option.
            sort = 3
            data.clear()
            if (findViewById<RecyclerView>(R.id.filterCarList_Rv_filterCarList).visibility == View.VISIBLE) {
                index = 0

                refreshList()
            } else {
                filterIndex = 0
                filterData.clear()
                filterRefreshList()
            }

            findViewById<ConstraintLayout>(R.id.filterView).visibility = View.GONE
            findViewById<TextView>(R.id.mileageLow).setTextColor(getColor(R.color.light_app))
            findViewById<TextView>(R.id.mileageHigh).setTextColor(getColor(R.color.light_app))
            findViewById<TextView>(R.id.yearLow).setTextColor(getColor(R.color.light_app))
            findViewById<TextView>(R.id.yearHigh).setTextColor(getColor(R.color.light_app))
            findViewById<TextView>(R.id.priceLow).setTextColor(getColor(R.color.light_app))
            findViewById<TextView>(R.id.priceHigh).setTextColor(getColor(R.color.black))
        }

        // On downward scrolls, this asks for the next unfiltered page once the last loaded car is
        // on screen. For example, with 20 cars loaded, 8 children attached and the first visible
        // at position 12, 8 + 12 equals 20, so refreshList runs once and preLast becomes 20. Later
        // scroll events at the same spot do nothing until data grows.
        findViewById<RecyclerView>(R.id.filterCarList_Rv_filterCarList).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {
                    visibleItemCount = layoutManager.childCount
                    totalItemCount = data.size
                    pastVisibleItems = layoutManager.findFirstVisibleItemPosition()
                    if (!dataEnd) {
                        if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                            if (visibleItemCount + pastVisibleItems == totalItemCount) {
                                if (preLast != visibleItemCount + pastVisibleItems) {
                                    preLast = visibleItemCount + pastVisibleItems
                                    if (!dataEnd)
                                        refreshList()
                                }
                            }
                        }
                    }
                }
            }
        })

        // Same rule for the filtered list, using filterLayoutManager, filterData, filterDataEnd
        // and filterPreLast.
        findViewById<RecyclerView>(R.id.filteredCarList_Rv_filterCarList).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {
                    filterVisibleItemCount = filterLayoutManager.childCount
                    filterTotalItemCount = filterData.size
                    filterPastVisibleItems = filterLayoutManager.findFirstVisibleItemPosition()
                    if (!filterDataEnd) {
                        if (filterVisibleItemCount + filterPastVisibleItems >= filterTotalItemCount) {
                            if (filterVisibleItemCount + filterPastVisibleItems == filterTotalItemCount) {
                                if (filterPreLast != filterVisibleItemCount + filterPastVisibleItems) {
                                    filterPreLast = filterVisibleItemCount + filterPastVisibleItems
                                    if (!filterDataEnd)
                                        filterRefreshList()
                                }
                            }
                        }
                    }
                }
            }
        })

        // Reset empties the price fields and the model spinner and rebuilds every other spinner
        // from a fresh request; their listeners then clear the stored filter ids.
        findViewById<TextView>(R.id.reset_Tb_Fl).setOnClickListener {
            findViewById<EditText>(R.id.maxPrice_Et_Fl).setText("")
            findViewById<EditText>(R.id.minPrice_Et_Fl).setText("")
            // Removing the model spinner's adapter leaves it empty until a make is chosen again.
            findViewById<Spinner>(R.id.model_Spnr_Fl).adapter = null
            filterModelId = ""
            filterList()
        }
    }

    /**
     * Requests the filter options and fills the interior, year, exterior, make, condition and,
     * where a country position is stored, city spinners. Each spinner gets a listener that is
     * handed this activity.
     */
    private fun filterList() {
        var brand: String
        // An absent extra falls back to "null", and that text, or a passed "null", both become an
        // empty dealer id; any other value is used as it is.
        dealerId = intent.getStringExtra("dealerId") ?: "null"
        dealerId = if (dealerId == "null")
            ""
        else
            intent.getStringExtra("dealerId").toString()
        val retrofit = UserApiClient.getUserClient
        retrofit.getFilterCarList(token, lang)
            .enqueue(object : Callback<FilterListCarResponse?> {
                override fun onFailure(call: Call<FilterListCarResponse?>, t: Throwable) {
                    val builder = AlertDialog.Builder(this@SearchCarActivity)
                    builder.setTitle(getString(R.string.connection_problem))
                    builder.setMessage(getString(R.string.please_connect_to_internet))
                    builder.setIcon(android.R.drawable.ic_dialog_alert)
                    GlobalFunctions.getInstance().hideProgress()
                    // Retry restarts this same activity and finishes the current one, so only one
                    // copy stays on the back stack.
                    builder.setPositiveButton(getString(R.string.retry)) { _, _ ->
                        brand =
                            findViewById<MaterialTextView>(R.id.brandName_TV_filterCarList).text.toString()
                                .trim()
                        val intent = Intent(
                            this@SearchCarActivity,
                            this@SearchCarActivity.javaClass
                        )
                        intent.putExtra("BrandName", brand)
                        intent.putExtra("modelId", modelId)
                        intent.putExtra("makeId", makeId)
                        intent.putExtra("dealerId", dealerId)
                        // Any extras open the filtered list, which reads a model list. The
                        // original extras, where there are some, bring back the screen's own
                        // models, make and model; else the model list is empty.
                        intent.putParcelableArrayListExtra("ModelList", ArrayList<Model>())
                        intent.putExtras(this@SearchCarActivity.extras)
                        startActivity(intent)
                        finish()
                    }
                    val dialog = builder.create()
                    dialog.setCancelable(true)
                    dialog.show()
                }

                override fun onResponse(
                    call: Call<FilterListCarResponse?>,
                    response: Response<FilterListCarResponse?>
                ) {
                    // Hides the spinner shown in onCreate. A null body, as from an error status,
                    // leaves every spinner as it was.
                    GlobalFunctions.getInstance().hideProgress()
                    val fltrResponse = response.body()
                    if (fltrResponse != null) {
                        //INTERIOR COLOURS SPINNER
                        val interiorColorsList = fltrResponse.interior
                        // The placeholder goes into the response's own list, so spinner position p
                        // is index p of fltrResponse.interior, the same response the listener
                        // receives.
                        interiorColorsList.add(
                            0,
                            OptionXX(
                                "#00000000",
                                "",
                                getString(R.string.select_interior)
                            )
                        )
                        val interiorAdapter = CustomDropDownAdapter(this@SearchCarActivity, interiorColorsList)
                        findViewById<Spinner>(R.id.inetrior_Spnr_Fl)?.adapter = interiorAdapter
                        findViewById<Spinner>(R.id.inetrior_Spnr_Fl)?.onItemSelectedListener =
                            InteriorSelectedListener(this@SearchCarActivity, fltrResponse)

                        ///////////// MIN YEAR SPINNER /////////////////

                        val minYearList: ArrayList<String> = ArrayList()
                        // Years run up from the minimum. A min of "2010" and a max of "2012" give
                        // 2010, 2011, 2012. Missing, empty or reversed bounds give an empty list,
                        // and there is no placeholder, so the first year starts out selected.
                        var from = fltrResponse.year.min
                        var to = fltrResponse.year.max
                        if (from != null && to != null && from.isNotEmpty() && to.isNotEmpty()) {
                            // toInt throws NumberFormatException on text that is not a whole
                            // number.
                            var fromInInt = from.toInt()
                            var toInInt = to.toInt()
                            if (fromInInt <= toInInt) {
                                for (i in fromInInt..toInInt) {
                                    minYearList.add("$i")
                                }
                            }
                        }
                        val minYearAdapter = ArrayAdapter(this@SearchCarActivity, android.R.layout.simple_spinner_dropdown_item, minYearList)
                        minYearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        findViewById<Spinner>(R.id.minYear_Spnr_Fl)?.adapter = minYearAdapter
                        findViewById<Spinner>(R.id.minYear_Spnr_Fl)?.onItemSelectedListener =
                            MinYearSelectedListener(this@SearchCarActivity)

                        ///////////// MAX YEAR SPINNER /////////////////

                        val maxYearList: ArrayList<String> = ArrayList()

                        // Same bounds, listed downwards. The loop only counts entries while
                        // toInInt steps down, so 2010 to 2012 gives 2012, 2011, 2010, and the
                        // newest year starts out selected.
                        from = fltrResponse.year.min
                        to = fltrResponse.year.max
                        if (from != null && to != null && from.isNotEmpty() && to.isNotEmpty()) {
                            var fromInInt = from.toInt()
                            var toInInt = to.toInt()
                            if (fromInInt <= toInInt) {
                                for (i in fromInInt..toInInt) {
                                    maxYearList.add("$toInInt")
                                    toInInt -= 1
                                }
                            }
                        }
                        val maxYearAdapter =
                            ArrayAdapter(
                                this@SearchCarActivity,
                                android.R.layout.simple_spinner_dropdown_item,
                                maxYearList
                            )
                        maxYearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                        findViewById<Spinner>(R.id.maxYear_Spnr_Fl)?.adapter = maxYearAdapter
                        findViewById<Spinner>(R.id.maxYear_Spnr_Fl)?.onItemSelectedListener =
                            MaxYearSelectedListener(this@SearchCarActivity)

                        //exteriorColours SPINNER
                        val exteriorColorsList = fltrResponse.exterior
                        // As with interior colours, the placeholder goes into
                        // fltrResponse.exterior itself, keeping spinner positions equal to that
                        // list's indices.
                        exteriorColorsList.add(
                            0,
                            OptionXX(
                                "#00000000",
                                "",
                                getString(R.string.select_exterior_colour)
                            )
                        )
                        val exteriorAdapter =
                            CustomDropDownAdapter(this@SearchCarActivity, exteriorColorsList)
                        findViewById<Spinner>(R.id.exterior_Spnr_Fl)?.adapter = exteriorAdapter

                        findViewById<Spinner>(R.id.exterior_Spnr_Fl)?.onItemSelectedListener =
                            ExteriorSelectedListener(
                                this@SearchCarActivity,
                                fltrResponse
                            )

                        // Make SPINNER
                        val manufactureList = ArrayList<String>()
                        val modelTitles = ArrayList<String>()
                        for (i in fltrResponse.make.indices) {
                            // A null title turns into the text "null" through toString.
                            manufactureList.add(fltrResponse.make[i].title.toString())
                        }
                        // The placeholder is inserted after the titles, so spinner position p
                        // corresponds to fltrResponse.make[p - 1]. The modelTitles list handed
                        // to the listener is never filled here.
                        manufactureList.add(0, getString(R.string.select_make))
                        val makeAdapter =
                            ArrayAdapter(
                                this@SearchCarActivity,
                                android.R.layout.simple_spinner_dropdown_item,
                                manufactureList
                            )
                        makeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        findViewById<Spinner>(R.id.make_Spnr_Fl)?.adapter = makeAdapter
                        findViewById<Spinner>(R.id.make_Spnr_Fl)?.onItemSelectedListener =
                            MakeSelectedListener(
                                this@SearchCarActivity,
                                fltrResponse,
                                modelTitles
                            )

                        // CONDITION SPINNER
                        val conditionList = ArrayList<String>()
                        // Positions are 0 for the placeholder, 1 for used and 2 for new; the
                        // listener receives only the activity.
                        conditionList.add(getString(R.string.select_condition))
                        conditionList.add(getString(R.string.used))
                        conditionList.add(getString(R.string.neww))

                        val conditionAdapter =
                            ArrayAdapter(
                                this@SearchCarActivity,
                                android.R.layout.simple_spinner_dropdown_item,
                                conditionList
                            )
                        conditionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        findViewById<Spinner>(R.id.category_Spnr_Fl)?.adapter = conditionAdapter
                        findViewById<Spinner>(R.id.category_Spnr_Fl)?.onItemSelectedListener =
                            CategorySelectedListener(this@SearchCarActivity)

                        // FOR CITY SPINNER ACCORDING TO COUNTRY
                        if (filterCountryPosition != "") {
                            val cityList = ArrayList<String>()
                            val countryList: List<Country> = fltrResponse.country
                            // The stored position is parsed and used as an index into the
                            // response's countries. Text that is not a number, or an index past
                            // the list's end, throws. The city list has no placeholder, so the
                            // first city starts out selected.
                            for (i in countryList[filterCountryPosition.toInt()].city.indices) {
                                cityList.add(countryList[filterCountryPosition.toInt()].city[i].title)
                            }
                            val arrayAdapter =
                                ArrayAdapter(
                                    this@SearchCarActivity,
                                    android.R.layout.simple_spinner_dropdown_item,
                                    cityList
                                )
                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            findViewById<Spinner>(R.id.city_Spnr_Fl)?.adapter = arrayAdapter
                            findViewById<Spinner>(R.id.city_Spnr_Fl)?.onItemSelectedListener =
                                CitySelectedListener(this@SearchCarActivity, fltrResponse)
                        }
                    }
                }
            })
    }

    /**
     * Requests page index of the unfiltered feed with the current sort and filter fields. The
     * callback appends the result to data, puts a new adapter on the unfiltered RecyclerView and
     * advances index.
     */
    private fun refreshList() {
        var brand: String
        // Page 0 starts the list over, so it pages again to its end.
        if (index == 0) {
            dataEnd = false
            preLast = 0
        }
        // Same dealer id rule as in filterList.
        dealerId = intent.getStringExtra("dealerId") ?: "null"
        dealerId = if (dealerId == "null")
            ""
        else
            intent.getStringExtra("dealerId").toString()
        val retrofit = UserApiClient.getUserClient
        // makeId and modelId stay empty in this class, and conditions is always empty, so this
        // feed is narrowed only by country, dealer, city, price, colour and year.
        retrofit.getVehicleList(
            token,
            filterCountryId,
            makeId,
            dealerId,
            conditions,
            sort,
            index,
            listSize,
            modelId,
            filterCityId,
            filterMinPrice,
            filterMaxPrice,
            interiorId,
            exteriorId,
            filterMinYear,
            filterMaxYear,
            lang
        ).enqueue(object : Callback<VehicleListResponse?> {
            override fun onFailure(call: Call<VehicleListResponse?>, t: Throwable) {
                val builder = AlertDialog.Builder(this@SearchCarActivity)
                builder.setTitle(getString(R.string.connection_problem))
                builder.setMessage(getString(R.string.please_connect_to_internet))
                builder.setIcon(android.R.drawable.ic_dialog_alert)
                // The spinner is hidden before the dialog so it does not cover it.
                GlobalFunctions.getInstance().hideProgress()
                builder.setPositiveButton(getString(R.string.retry)) { _, _ ->
                    brand =
                        findViewById<MaterialTextView>(R.id.brandName_TV_filterCarList).text.toString()
                            .trim()
                    val intent = Intent(
                        this@SearchCarActivity,
                        this@SearchCarActivity.javaClass
                    )
                    intent.putExtra("BrandName", brand)
                    intent.putExtra("modelId", modelId)
                    intent.putExtra("makeId", makeId)
                    intent.putExtra("dealerId", dealerId)
                    // Retry restarts this activity with the original extras, so it comes back in
                    // the same mode; from the unfiltered list, the extras above and an empty model
                    // list open the filtered list of the same cars.
                    intent.putParcelableArrayListExtra("ModelList", ArrayList<Model>())
                    intent.putExtras(this@SearchCarActivity.extras)
                    startActivity(intent)
                    finish()
                }
                val dialog = builder.create()
                dialog.setCancelable(true)
                dialog.show()
            }

            override fun onResponse(
                call: Call<VehicleListResponse?>,
                response: Response<VehicleListResponse?>
            ) {
                // A null body or a null list appends nothing, and data keeps what earlier pages
                // loaded.
                GlobalFunctions.getInstance().hideProgress()
                val fltrResponse = response.body()
                val list: ArrayList<VehicleList>? = fltrResponse?.response
                if (list != null) {
                    data.addAll(list)
                }
                // Nothing loaded at all, so the no-data text is shown over the empty unfiltered
                // list. index is not advanced.
                if (data.isEmpty()) {
                    findViewById<RecyclerView>(R.id.filteredCarList_Rv_filterCarList).visibility =
                        View.GONE
                    findViewById<RecyclerView>(R.id.filterCarList_Rv_filterCarList).visibility =
                        View.VISIBLE
                    findViewById<MaterialTextView>(R.id.no_data_found).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.filterCarList_Rv_filterCarList).layoutManager =
                        layoutManager
                    findViewById<RecyclerView>(R.id.filterCarList_Rv_filterCarList).setHasFixedSize(
                        true
                    )
                    // The state saved before the adapter swap is restored after it. This keeps the
                    // scroll position when a longer list replaces the old one, instead of jumping
                    // back to the top.
                    layoutManager.onSaveInstanceState()
                    val recylerViewState = layoutManager.onSaveInstanceState()
                    val adapter = FilterCarAdapter(data)
                    adapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.filterCarList_Rv_filterCarList).adapter =
                        adapter
                    layoutManager.onRestoreInstanceState(recylerViewState)
                } else {
                    findViewById<RecyclerView>(R.id.filteredCarList_Rv_filterCarList).visibility =
                        View.GONE
                    findViewById<RecyclerView>(R.id.filterCarList_Rv_filterCarList).visibility =
                        View.VISIBLE
                    findViewById<MaterialTextView>(R.id.no_data_found).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.filterCarList_Rv_filterCarList).layoutManager =
                        layoutManager
                    findViewById<RecyclerView>(R.id.filterCarList_Rv_filterCarList).setHasFixedSize(
                        true
                    )
                    layoutManager.onSaveInstanceState()
                    val recylerViewState = layoutManager.onSaveInstanceState()
                    val adapter = FilterCarAdapter(data)
                    adapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.filterCarList_Rv_filterCarList).adapter =
                        adapter
                    layoutManager.onRestoreInstanceState(recylerViewState)
                    index++
                    if (data.size < listSize) {
                        dataEnd = true
                    }
                }
            }
        })
    }

    /**
     * Requests page filterIndex of the filtered feed with the filtered make, model and category
     * plus the shared filters. The callback appends the result to filterData and shows the
     * filtered RecyclerView.
     */
    private fun filterRefreshList() {
        var brand: String
        if (filterIndex == 0) {
            filterDataEnd = false
            filterPreLast = 0
        }
        dealerId = intent.getStringExtra("dealerId") ?: "null"
        dealerId = if (dealerId == "null")
            ""
        else
            intent.getStringExtra("dealerId").toString()
        val retrofit = UserApiClient.getUserClient
        retrofit.getVehicleList(
            token,
            filterCountryId,
            filterMakeId,
            dealerId,
            filterCategoryId,
            sort,
            filterIndex,
            listSize,
            filterModelId,
            filterCityId,
            filterMinPrice,
            filterMaxPrice,
            interiorId,
            exteriorId,
            filterMinYear,
            filterMaxYear,
            lang
        ).enqueue(object : Callback<VehicleListResponse?> {
            override fun onFailure(call: Call<VehicleListResponse?>, t: Throwable) {
                val builder = AlertDialog.Builder(this@SearchCarActivity)
                builder.setTitle(getString(R.string.connection_problem))
                builder.setMessage(getString(R.string.please_connect_to_internet))
                builder.setIcon(android.R.drawable.ic_dialog_alert)
                GlobalFunctions.getInstance().hideProgress()
                builder.setPositiveButton(getString(R.string.retry)) { _, _ ->
                    brand =
                        findViewById<MaterialTextView>(R.id.brandName_TV_filterCarList).text.toString()
                            .trim()
                    val intent = Intent(
                        this@SearchCarActivity,
                        this@SearchCarActivity.javaClass
                    )
                    // The fields put here are overwritten by any same-named keys in the original
                    // extras copied just below.
                    intent.putExtra("BrandName", brand)
                    intent.putExtra("modelId", filterModelId)
                    intent.putExtra("makeId", filterMakeId)
                    intent.putExtra("dealerId", dealerId)
                    intent.putExtras(this@SearchCarActivity.extras)
                    startActivity(intent)
                    finish()
                }
                val dialog = builder.create()
                dialog.setCancelable(true)
                dialog.show()
            }

            override fun onResponse(
                call: Call<VehicleListResponse?>,
                response: Response<VehicleListResponse?>
            ) {
                GlobalFunctions.getInstance().hideProgress()
                val fltrResponse = response.body()
                // A null body or list, as from an error status, adds nothing, as in refreshList.
                val list: ArrayList<VehicleList> = fltrResponse?.response ?: ArrayList()
                filterData.addAll(list)
                // Cars loaded, so the filtered list replaces the unfiltered one and the next page
                // number is advanced.
                if (filterData.isNotEmpty()) {
                    findViewById<RecyclerView>(R.id.filteredCarList_Rv_filterCarList).visibility =
                        View.VISIBLE
                    findViewById<RecyclerView>(R.id.filterCarList_Rv_filterCarList).visibility =
                        View.GONE
                    findViewById<MaterialTextView>(R.id.no_data_found).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.filteredCarList_Rv_filterCarList).layoutManager =
                        filterLayoutManager
                    findViewById<RecyclerView>(R.id.filteredCarList_Rv_filterCarList).setHasFixedSize(
                        true
                    )
                    filterLayoutManager.onSaveInstanceState()
                    val recylerViewState = filterLayoutManager.onSaveInstanceState()
                    val adapter = FilterCarAdapter(filterData)
                    adapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.filteredCarList_Rv_filterCarList).adapter =
                        adapter
                    filterLayoutManager.onRestoreInstanceState(recylerViewState)
                    filterIndex++
                    if (filterData.size < filterListSize) {
                        filterDataEnd = true
                    }
                } else {
                    findViewById<RecyclerView>(R.id.filteredCarList_Rv_filterCarList).visibility =
                        View.VISIBLE
                    findViewById<RecyclerView>(R.id.filterCarList_Rv_filterCarList).visibility =
                        View.GONE
                    findViewById<MaterialTextView>(R.id.no_data_found).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.filteredCarList_Rv_filterCarList).layoutManager =
                        filterLayoutManager
                    findViewById<RecyclerView>(R.id.filteredCarList_Rv_filterCarList).setHasFixedSize(
                        true
                    )
                    filterLayoutManager.onSaveInstanceState()
                    val recylerViewState = filterLayoutManager.onSaveInstanceState()
                    val adapter = FilterCarAdapter(filterData)
                    adapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.filteredCarList_Rv_filterCarList).adapter =
                        adapter
                    filterLayoutManager.onRestoreInstanceState(recylerViewState)
                }
            }
        })
    }

    /**
     * closeId "0" means just close. Otherwise a visible filtered list restarts this activity with
     * no extras, which opens the unfiltered list, and anything else goes to the home page.
     */
    override fun onBackPressed() {
        if (intent.getStringExtra("closeId") == "0")
            finish()
        else
            if (findViewById<RecyclerView>(R.id.filteredCarList_Rv_filterCarList).visibility == View.VISIBLE) {
                startActivity(Intent(this, javaClass))
                finish()
            } else {
                startActivity(Intent(this, HomepageActivity::class.java))
                finish()
            }
    }

    /**
     * Chip callback from CarManufactureAdapter. It stores the chosen make and model and loads page
     * 0 of the filtered feed for them directly, instead of through filterRefreshList.
     */
    override fun onItemClick(make: String, model: String, brand: String) {
        // Paging state is reset here by hand, since this request does not pass through
        // filterRefreshList's page-0 reset.
        filterIndex = 0
        filterDataEnd = false
        filterPreLast = 0
        filterMakeId = make
        filterModelId = model
        findViewById<MaterialTextView>(R.id.brandName_TV_filterCarList).text = brand
        // Same dealer id rule as in filterList.
        dealerId = intent.getStringExtra("dealerId") ?: "null"
        dealerId = if (dealerId == "null")
            ""
        else
            intent.getStringExtra("dealerId").toString()
        val retrofit = UserApiClient.getUserClient
        retrofit.getVehicleList(
            token,
            filterCountryId,
            make,
            dealerId,
            filterCategoryId,
            sort,
            filterIndex,
            listSize,
            model,
            filterCityId,
            filterMinPrice,
            filterMaxPrice,
            interiorId,
            exteriorId,
            filterMinYear,
            filterMaxYear,
            lang
        ).enqueue(object : Callback<VehicleListResponse?> {
            override fun onFailure(call: Call<VehicleListResponse?>, t: Throwable) {
                val builder = AlertDialog.Builder(this@SearchCarActivity)
                builder.setTitle(getString(R.string.connection_problem))
                builder.setMessage(getString(R.string.please_connect_to_internet))
                builder.setIcon(android.R.drawable.ic_dialog_alert)
                // Retry starts this activity with no extras, so the new instance opens the
                // unfiltered list, not the chosen model.
                builder.setPositiveButton(getString(R.string.retry)) { _, _ ->
                    startActivity(Intent(this@SearchCarActivity, this@SearchCarActivity.javaClass))
                    finish()
                }
                val dialog = builder.create()
                dialog.setCancelable(true)
                dialog.show()
            }

            override fun onResponse(
                call: Call<VehicleListResponse?>,
                response: Response<VehicleListResponse?>
            ) {
                val fltrResponse = response.body()
                // The result replaces filterData instead of appending to it. The chosen make and
                // model are kept in filterMakeId and filterModelId, so later pages loaded by
                // scrolling are requested with them.
                filterData = fltrResponse?.response ?: ArrayList()
                // searchableCars ends up as a copy of filterData. Repeating the clear-and-add for
                // each item gives the same result as doing it once, and an empty result leaves
                // searchableCars empty. The search box filters this list.
                searchableCars.clear()
                for (items in filterData){
                    searchableCars.clear()
                    searchableCars.addAll(filterData)
                }
                if (filterData.isNotEmpty()) {
                    findViewById<RecyclerView>(R.id.filteredCarList_Rv_filterCarList).visibility =
                        View.VISIBLE
                    findViewById<MaterialTextView>(R.id.no_data_found).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.filteredCarList_Rv_filterCarList).layoutManager =
                        filterLayoutManager
                    findViewById<RecyclerView>(R.id.filteredCarList_Rv_filterCarList).setHasFixedSize(
                        true
                    )
                    filterLayoutManager.onSaveInstanceState()
                    val recylerViewState = filterLayoutManager.onSaveInstanceState()
                    val adapter = FilterCarAdapter(filterData)
                    adapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.filteredCarList_Rv_filterCarList).adapter =
                        adapter
                    filterLayoutManager.onRestoreInstanceState(recylerViewState)
                    // Page 0 has just been shown, so the next scroll request asks for page 1 with
                    // the stored make and model.
                    filterIndex++
                    if (filterData.size < filterListSize) {
                        filterDataEnd = true
                    }
                } else {
                    findViewById<RecyclerView>(R.id.filteredCarList_Rv_filterCarList).visibility =
                        View.VISIBLE
                    findViewById<MaterialTextView>(R.id.no_data_found).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.filteredCarList_Rv_filterCarList).layoutManager =
                        filterLayoutManager
                    findViewById<RecyclerView>(R.id.filteredCarList_Rv_filterCarList).setHasFixedSize(
                        true
                    )
                    filterLayoutManager.onSaveInstanceState()
                    val recylerViewState = filterLayoutManager.onSaveInstanceState()
                    val adapter = FilterCarAdapter(filterData)
                    adapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.filteredCarList_Rv_filterCarList).adapter =
                        adapter
                    filterLayoutManager.onRestoreInstanceState(recylerViewState)
                }
            }
        })

        // Runs as soon as the request is queued, before any response arrives.
        findViewById<ConstraintLayout>(R.id.midLayout).visibility = View.VISIBLE

    }

    /**
     * Scroll bookkeeping for the two listeners in onCreate. preLast and filterPreLast hold the
     * item count at which the last page was asked for, so one position does not trigger two
     * requests, and page 0 resets them.
     */
    var pastVisibleItems: Int = 0
    var filterPastVisibleItems: Int = 0
    var totalItemCount: Int = 0
    var filterTotalItemCount: Int = 0
    var visibleItemCount: Int = 0
    var filterVisibleItemCount: Int = 0
    var preLast: Int = 0
    var filterPreLast: Int = 0
    /**
     * searchableCars is the source list for the search box. searchAdapter is replaced each time a
     * search runs.
     */
    private var searchableCars = ArrayList<VehicleList>()
    private var searchAdapter = FilterCarAdapter(searchableCars)

    /**
     * Sets isEnabled on the view and, recursively, on every descendant, so a whole layout can be
     * turned off or on in one call.
     */
    private fun enableDisableMainView(mainView: View, enable: Boolean) {
        mainView.isEnabled = enable
        if (mainView is ViewGroup) {
            for (idx in 0 until mainView.childCount) {
                enableDisableMainView(mainView.getChildAt(idx), enable)
            }
        }
    }

    /**
     * Returns the stored text for key, or null when the key is missing; sharedPref must already be
     * opened, as onCreate does first.
     */
    private fun getToken(key: String): String? {
        return sharedPref.getString(key, null)
    }
}
