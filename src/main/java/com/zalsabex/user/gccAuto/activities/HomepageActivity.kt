/*
 * Runs the app's home screen: a navigation drawer, a country filter spinner inside the drawer, a
 * local search box, and server-filled lists of cars, showrooms and banners. onCreate reads the
 * stored login token and the saved country choice from the "SHARED_PREFERENCE_KEY" preferences,
 * wires the drawer menu and then restores the spinner selection. onCreate makes no direct call to
 * updateView, so the first load depends on the spinner reporting that restored selection.
 * updateView posts the view choice and, only when that succeeds, fetches the car list for
 * countryID and rebuilds the adapters, banner slider and greeting text. The fetched list is kept
 * in data and copied into searchableCars, which the search box filters without a network call,
 * while logout, push registration and locale setup each run through their own server or preference
 * calls.
 */
package com.zalsabex.user.gccAuto.activities

import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.denzcoskun.imageslider.interfaces.ItemClickListener
import com.denzcoskun.imageslider.models.SlideModel
import com.facebook.login.LoginManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.adapters.HomepageShowroomAdapter
import com.zalsabex.user.gccAuto.adapters.NewCarRecyclerViewAdapter
import com.zalsabex.user.gccAuto.apiServices.UserApiClient
import com.zalsabex.user.gccAuto.apiServices.modelClass.CommonResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.LatestCar
import com.zalsabex.user.gccAuto.apiServices.modelClass.LogoutResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.NewCarResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.PushMessageRequest
import com.zalsabex.user.gccAuto.global.GlobalFunctions
import kotlinx.android.synthetic.main.activity_homepage_nav.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.zalsabex.user.gccAuto.global.GlobalVariables
import java.util.Locale

class HomepageActivity : AppCompatActivity() {


    /**
     * Country filter sent with getNewCarList; "0" when nothing is saved, otherwise the value
     * restored from "viewAllCountryID" or set by the spinner.
     */
    private var countryID = "0"
    /**
     * Saved under "viewAllCountryPosition"; spinner entries 1 to 3 set it to one less than their
     * position, and entry 0 leaves the previous value in place.
     */
    private var countryPosition = ""
    /**
     * Full copy of the latest car list that the search filter reads; it is refilled on each
     * successful car list response in updateView.
     */
    var searchableCars = ArrayList<LatestCar>()
    /**
     * Replaced by a fresh adapter over the matches each time the search text changes and is not
     * empty.
     */
    private var searchAdapter = NewCarRecyclerViewAdapter(searchableCars)
    /**
     * Slides for the banner slider, cleared and rebuilt from the banners of each car list
     * response.
     */
    val imageList = ArrayList<SlideModel>()

    /**
     * Empty until the first car list response arrives.
     */
    var data: List<LatestCar> = ArrayList()
    private var crash: String? = null
    private lateinit var toggle: ActionBarDrawerToggle
    private lateinit var latestCar: NewCarRecyclerViewAdapter
    private lateinit var mAuth: FirebaseAuth

    /**
     * Holds the login token, the user name and number, the dealer flag and the saved country
     * choice, read through getToken and getName and written through saveToken.
     */
    private lateinit var sharedPref: SharedPreferences
    private lateinit var viewAllSharedPref: SharedPreferences

    private lateinit var uuid: String
    /**
     * Field copy of the global token, refreshed at the start of updateView; inside onCreate and
     * its listeners the local token declared there shadows it.
     */
    private lateinit var token: String
    private lateinit var deviceInfo: String
    private lateinit var lang : String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so the strings inflated from the layout already use the
        // chosen language.
        setLocale()
        setContentView(R.layout.activity_homepage_nav)
        lang = (GlobalFunctions.getInstance().getLanguage(this).toString())
        token = GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN
        deviceInfo = GlobalVariables.getInstance().device
        uuid = GlobalFunctions.getInstance().getUniqueID(this)

        sharedPref = getSharedPreferences("SHARED_PREFERENCE_KEY", MODE_PRIVATE)
        viewAllSharedPref = getSharedPreferences("viewAll", MODE_PRIVATE)
        viewAllSharedPref.getBoolean("viewAll", false)

        toggle = ActionBarDrawerToggle(this, drawableLayout, R.string.open, R.string.close)
        drawableLayout.addDrawerListener(toggle)

        // A null result means no stored login; it is turned into an empty string below, so the
        // later isNullOrEmpty checks treat a missing and an empty token alike.
        var token = getToken("Token")
        GlobalVariables.getInstance().USER_IS_VERIFIED = getToken("isDealer").toString()
        if (token == null) {
            token = ""
        }

        // Saved spinner index, stored as text; a missing key gives 0, the first entry, and text
        // that is not a number makes toInt throw NumberFormatException.
        val viewAllCountry = getToken("viewAllCountry")?.toInt() ?: 0
        // toString on a missing value gives the text "null", which the next check maps back to
        // "0".
        countryID = getToken("viewAllCountryID").toString()

        if (countryID == "null") {
            countryID = "0"
        }

        // The push token is sent only once the "allowNotification" flag has been stored as true;
        // the default is false.
        if (getSharedPreferences("allowNotification", MODE_PRIVATE).getBoolean("allowNotification", false)){
            sendFCMtoken()
        }

        terms_and_condition_Wv_Hp.settings.javaScriptEnabled = true
        // Returning true after loadUrl keeps every link clicked in the terms page inside this
        // WebView instead of handing it to another app.
        terms_and_condition_Wv_Hp.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?, url: String?): Boolean {
                view?.loadUrl(url.toString())
                return true
            }
        }

        terms_and_condition_Wv_Hp.loadUrl("https://www.app-site.example/gcc.html")

        // Publishes the stored token, or an empty string when logged out, for the calls that read
        // the global value.
        GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN = token.toString()

        drawableLayout.closeDrawers()
        toggle.syncState()
        mAuth = FirebaseAuth.getInstance()

        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        // For a logged-out user the logout item is relabelled as login; the menu listener below
        // makes the same check and sends that user to LoginActivity.
        if (token.isNullOrEmpty()) {
            navView.menu.findItem(R.id.menu_logout).setTitle(R.string.login)
        }

        // Six of the entries start their screen and finish this one, so coming back creates a new
        // HomepageActivity; search opens on top and keeps it. Returning true marks each selection
        // as handled.
        navView.setNavigationItemSelectedListener {
            when (it.itemId) {

                R.id.menu_profile -> {
                    val intent = Intent(this, UserProfileActitvity::class.java)
                    startActivity(intent)
                    finish()
                    drawableLayout.closeDrawers()
                }
                R.id.menu_showrooms -> {
                    val intent = Intent(this, ShowroomActivity::class.java)
                    startActivity(intent)
                    finish()
                    drawableLayout.closeDrawers()
                }
                R.id.menu_favorites -> {
                    val intent = Intent(this, MyFavouriteActivity::class.java)
                    startActivity(intent)
                    finish()
                    drawableLayout.closeDrawers()
                }
                R.id.menu_sell -> {
                    val intent = Intent(this, AddPostActivity::class.java)
                    startActivity(intent)
                    finish()
                    drawableLayout.closeDrawers()
                }
                R.id.menu_my_ads -> {
                    val intent = Intent(this, MyAdsActivity::class.java)
                    startActivity(intent)
                    finish()
                    drawableLayout.closeDrawers()
                }
                R.id.menu_search-> {
                    val intent = Intent(this, GlobalSearchActivity::class.java)
                    startActivity(intent)
                    drawableLayout.closeDrawers()
                }
                R.id.menu_settings -> {
                    val intent = Intent(this, SettingActivity::class.java)
                    startActivity(intent)
                    finish()
                    drawableLayout.closeDrawers()
                }
                // Toggles the terms overlay; onBackPressed also hides it while it is visible.
                R.id.menu_terms_and_condition -> {
                    if(terms_and_condition_Lo_Hp.visibility == View.GONE) {
                        terms_and_condition_Lo_Hp.visibility = View.VISIBLE
                    } else {
                        terms_and_condition_Lo_Hp.visibility = View.GONE
                    }
                    drawableLayout.closeDrawers()
                }
                R.id.menu_logout -> {
                    if (token.isNullOrEmpty()){
                        val intent = Intent(this, LoginActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                    else {
                        val dialogBuilder = AlertDialog.Builder(this)
                        dialogBuilder.setTitle(getString(R.string.logout))
                        dialogBuilder.setMessage(getString(R.string.logout_message))
                        dialogBuilder.setIcon(R.drawable.icon)
                        // signout runs only after the user confirms; the cancel button just
                        // dismisses the dialog.
                        dialogBuilder.setPositiveButton(getString(R.string.logout)) { dialog, which ->
                            signout()
                        }
                        dialogBuilder.setNegativeButton(getString(R.string.cancle)) { dialog, which -> }
                        val alertDialog: AlertDialog = dialogBuilder.create()
                        alertDialog.setCancelable(true)
                        alertDialog.show()
                    }
                }
            }
            true
        }

        // The spinner sits in the action view of the "view all" menu item, so it is found through
        // that item and not through the activity layout.
        val viewAll = navView.menu.findItem(R.id.menu_view_all)
        val spn = viewAll.actionView.findViewById<Spinner>(R.id.viewCountrySpinner)

        // The order of these labels fixes the positions matched in the listener below.
        val countryArray = mutableListOf<String>(
            getString(R.string.all),
            getString(R.string.uae),
            getString(R.string.ksa),
            getString(R.string.qatar)
        )

        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, countryArray)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spn?.adapter = adapter

        spn?.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Each position sends a fixed value to updateView and also stores it in countryID:
                // 0 gives "0", 1 gives "3", 2 gives "2" and 3 gives "4". updateView is called
                // before countryID changes, but getNewCarList reads countryID in a later
                // main-thread callback, after this method has finished and the new value is in
                // place.
                when (position) {
                    0 -> {
                        updateView("0")
                        countryID = "0"
                    }
                    1 -> {
                        updateView("3")
                        countryID = "3"
                        countryPosition = "0"
                    }
                    2 -> {
                        updateView("2")
                        countryID = "2"
                        countryPosition = "1"
                    }
                    3 -> {
                        updateView("4")
                        countryID = "4"
                        countryPosition = "2"
                    }
                }
                // Persisting the position and ID lets the next onCreate restore the same spinner
                // entry and countryID.
                saveToken("viewAllCountry", position.toString())
                saveToken("viewAllCountryID", countryID)
                saveToken("viewAllCountryPosition", countryPosition)
                drawableLayout.closeDrawers()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
        // Restores the saved index; the spinner's selection callback then performs the actual load
        // through updateView.
        spn.setSelection(viewAllCountry)

        option_IB_HP.setOnClickListener {
            drawableLayout.openDrawer(GravityCompat.START)
        }

        search_ET_HP.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Filters the unfiltered searchableCars by case-insensitive substring match on title.
            // For example, "cam" matches "Camry". Clearing the field shows the full data list again.
            override fun onTextChanged(input: CharSequence?, start: Int, before: Int, count: Int) {
                val searchList = ArrayList<LatestCar>()

                // Any text filters searchableCars into a new list, while an emptied field puts
                // back an adapter over data.
                if(search_ET_HP.getText()!!.isNotEmpty()) {
                    for (i in 0 until searchableCars.size) {
                        val title = searchableCars[i].title.lowercase(Locale.ROOT)
                        if (title.contains(input.toString().lowercase(Locale.ROOT))) {
                            searchList.add(searchableCars[i])
                        }
                    }
                    searchAdapter = NewCarRecyclerViewAdapter(searchList)
                    newCar_RV_HP.adapter = searchAdapter

                } else {
                    latestCar = NewCarRecyclerViewAdapter(data)
                    latestCar.notifyDataSetChanged()
                    newCar_RV_HP.setHasFixedSize(true)
                    newCar_RV_HP.adapter = latestCar
                }
            }
        })

        // Opens the full car search and finishes this screen.
        seeAll_TV_HP.setOnClickListener {
            val intent = Intent(this, SearchCarActivity::class.java)
            startActivity(intent)
            finish()
        }

        // Opens the full showroom list and finishes this screen.
        seeAllShowroom_TV_HP.setOnClickListener {
            val intent = Intent(this, ShowroomActivity::class.java)
            startActivity(intent)
            finish()
        }

        // Both the search layout and the edit text open GlobalSearchActivity on click and keep
        // this screen on the back stack.
        searchLayout_RL_HP.setOnClickListener {
            val intent = Intent(this, GlobalSearchActivity::class.java)
            startActivity(intent)
        }

        search_ET_HP.setOnClickListener {
            val intent = Intent(this, GlobalSearchActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Returns the stored string for the key, or null when the key is absent; it reads other keys
     * too, such as "isDealer" and the country keys.
     */
    private fun getToken(key: String): String? {
        return sharedPref.getString(key, null)
    }

    /**
     * Reads the same preferences with the same null default; used for the greeting name.
     */
    fun getName(key: String): String? {
        return sharedPref.getString(key, null)
    }

    /**
     * Shows progress and asks the server to log out with the global token. Local sign-out happens
     * only on a successful HTTP response; an unsuccessful one just hides progress and leaves the
     * user signed in, and a network failure shows the error text in a toast.
     */
    private fun signout(){

        GlobalFunctions.getInstance().showProgress(this, getString(R.string.loading))

        var userToken = GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN
        UserApiClient.getUserClient.logout(userToken,lang).enqueue(object : Callback<LogoutResponse>{
            override fun onResponse(call: Call<LogoutResponse>, response: Response<LogoutResponse>) {
                if (response.isSuccessful) {
                    var logoutResponse = response.body()?.status

                    // putString with null removes the key, so getToken("Token") then returns null,
                    // which onCreate and onBackPressed treat as logged out.
                    saveToken("Token", null)
                    saveToken("NAME", null)
                    saveToken("number", null)
                    GlobalVariables.getInstance().mobileNumber = ""
                    // Ends the Firebase and Facebook sessions as well, and sets the global token
                    // to a fixed text in place of the user's token.
                    mAuth.signOut()
                    LoginManager.getInstance().logOut()
                    GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN = "SharedPreferenceToken"
                    val intent = Intent(this@HomepageActivity, LoginActivity::class.java)
                    startActivity(intent)
                    finish()

                    Log.d("Logout", logoutResponse.toString())

                    GlobalFunctions.getInstance().hideProgress()
                }else{
                    GlobalFunctions.getInstance().hideProgress()
                }
            }

            override fun onFailure(call: Call<LogoutResponse>, t: Throwable) {

                Toast.makeText(this@HomepageActivity, t.message, Toast.LENGTH_SHORT).show()
                Log.d("Logout", t.toString())

                GlobalFunctions.getInstance().hideProgress()
            }
        })
    }

    /**
     * Writes one string through apply, which saves to disk in the background while reads in the
     * same process see the new value at once.
     */
    private fun saveToken(key: String, value: String?) {
        val editor = sharedPref.edit()
        editor.putString(key, value)
        editor.apply()
    }

    /**
     * Three cases in order: with no stored token the back press goes to LoginActivity; with the
     * terms overlay open it only closes the overlay; otherwise it asks before finishAffinity
     * closes this activity and the ones below it in the task.
     */
    override fun onBackPressed() {
        if (getToken("Token") == null){
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }
        else if(terms_and_condition_Lo_Hp.visibility == View.VISIBLE) {
            terms_and_condition_Lo_Hp.visibility = View.GONE
        }
        else {
            val dialogBuilder = AlertDialog.Builder(this)
            dialogBuilder.setTitle(getString(R.string.exit_title))
            dialogBuilder.setMessage(getString(R.string.exit_message))
            dialogBuilder.setIcon(R.drawable.icon)
            dialogBuilder.setPositiveButton(getString(R.string.exit)) { dialog, which ->
                finishAffinity()
            }
            dialogBuilder.setNegativeButton(getString(R.string.cancle)) { dialog, which -> }
            val alertDialog: AlertDialog = dialogBuilder.create()
            alertDialog.setCancelable(true)
            alertDialog.show()
        }
    }

    /**
     * Fetches the Firebase Messaging registration token and, on success, posts it in a
     * PushMessageRequest with "1", the device info and the trimmed uuid, along with the user token
     * and language. A failed token fetch is only logged, a failed request is ignored, and an
     * unsuccessful response hides any progress.
     */
    private fun sendFCMtoken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w("TAG", "Fetching FCM registration token failed", task.exception)
                return@OnCompleteListener
            }

            // Get new FCM registration token
            val token = task.result.toString().trim()

            val pushRequest = PushMessageRequest(
                "1",
                deviceInfo,
                token,
                uuid.trim()
            )
            val myApi = UserApiClient.getUserClient
            val userToken = GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN

            myApi.pushMessage(
                userToken,
                pushRequest,
                lang
            ).enqueue(object : Callback<CommonResponse> {
                override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
                    if (response.isSuccessful) {
                        Log.d("TAG", response.body().toString())
                    }
                    else {
                        GlobalFunctions.getInstance().hideProgress()
                    }
                }

                override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                }
            })
        })
    }

    /**
     * Chains two requests: the view choice is posted first, and the car list is fetched only when
     * that post succeeds. Every branch of both callbacks hides the progress shown here.
     */
    private fun updateView(viewAll: String) {
        token = GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN
        GlobalFunctions.getInstance().showProgress(this, getString(R.string.loading))
        UserApiClient.getUserClient.updateView(token, lang, viewAll).enqueue(object : Callback<CommonResponse> {
            override fun onResponse(
                call: Call<CommonResponse>, response: Response<CommonResponse>) {
                if (response.isSuccessful) {

                    // countryID is read when this callback runs, so it already holds the value the
                    // spinner listener set.
                    UserApiClient.getUserClient.getNewCarList(token, countryID, lang).enqueue(object: Callback<NewCarResponse> {
                        override fun onResponse(call: Call<NewCarResponse>, response: Response<NewCarResponse>) {
                            if (response.isSuccessful) {
                                // The loop clears and refills searchableCars on every pass. It
                                // always ends holding one copy of latest_car, and an empty list
                                // leaves it cleared.
                                searchableCars.clear()

                                for (item in response.body()!!.latest_car){
                                    item
                                    searchableCars.clear()
                                    data = response.body()!!.latest_car
                                    searchableCars.addAll(data)

                                }

                                // Both branches install a two-column grid with a new adapter over
                                // data; they differ only in showing the empty-list text or the
                                // "see all" link.
                                val newCarResponse = response.body()
                                GlobalFunctions.getInstance().hideProgress()
                                data = newCarResponse!!.latest_car
                                if (data.isEmpty()) {
                                    latestCarEmptyList_Tv_Hpa.visibility = TextView.VISIBLE
                                    seeAll_TV_HP.visibility = TextView.GONE
                                    newCar_RV_HP.layoutManager = GridLayoutManager(this@HomepageActivity, 2)
                                    val latestCar = NewCarRecyclerViewAdapter(data)
                                    latestCar.notifyDataSetChanged()
                                    newCar_RV_HP.setHasFixedSize(true)
                                    newCar_RV_HP.adapter = latestCar
                                } else {
                                    latestCarEmptyList_Tv_Hpa.visibility = TextView.GONE
                                    seeAll_TV_HP.visibility = TextView.VISIBLE
                                    data = newCarResponse!!.latest_car
                                    newCar_RV_HP.layoutManager = GridLayoutManager(this@HomepageActivity, 2)
                                    val latestCar = NewCarRecyclerViewAdapter(data)
                                    latestCar.notifyDataSetChanged()
                                    newCar_RV_HP.setHasFixedSize(true)
                                    newCar_RV_HP.adapter = latestCar
                                }

                                // A null or empty showroom list shows the empty text and hides
                                // "see all"; an adapter is still built with the same value in both
                                // branches.
                                val showRoomData = newCarResponse.showroom
                                if (showRoomData == null || showRoomData.isEmpty()) {
                                    showroomEmptyList_Tv_Hpa.visibility = TextView.VISIBLE
                                    seeAllShowroom_TV_HP.visibility = TextView.GONE
                                    showroom_RV_HP.layoutManager = LinearLayoutManager(this@HomepageActivity, LinearLayoutManager.HORIZONTAL, false)
                                    val showroom: HomepageShowroomAdapter = HomepageShowroomAdapter(showRoomData)
                                    showroom.notifyDataSetChanged()
                                    showroom_RV_HP.setHasFixedSize(true)
                                    showroom_RV_HP.adapter = showroom
                                } else {
                                    showroomEmptyList_Tv_Hpa.visibility = TextView.GONE
                                    seeAllShowroom_TV_HP.visibility = TextView.VISIBLE
                                    showroom_RV_HP.layoutManager = LinearLayoutManager(this@HomepageActivity, LinearLayoutManager.HORIZONTAL, false)
                                    val showroom: HomepageShowroomAdapter = HomepageShowroomAdapter(showRoomData)
                                    showroom.notifyDataSetChanged()
                                    showroom_RV_HP.setHasFixedSize(true)
                                    showroom_RV_HP.adapter = showroom
                                }

                                // Only banners that are not null become slides, and imageList is
                                // cleared first so repeated loads do not pile up old slides.
                                val bannerCount = newCarResponse.banners.size
                                imageList.clear()
                                for (i in 0 until bannerCount) {
                                    if (!newCarResponse.banners.get(i).equals(null)) {
                                        imageList.add(SlideModel(newCarResponse.banners.get(i).image))
                                    }
                                }
                                notification_IS_HP.setImageList(imageList)
                                // A tap opens the dealer's profile with the banner's dealer_id as
                                // "DealerId"; banners with an empty dealer_id do nothing.
                                notification_IS_HP.setItemClickListener(object : ItemClickListener {
                                    override fun onItemSelected(position: Int) {
                                        if (newCarResponse.banners.get(position).dealer_id != ""){
                                            val intent = Intent(this@HomepageActivity, OwnerProfileActivity::class.java)
                                            intent.putExtra("DealerId", newCarResponse.banners.get(position).dealer_id)
                                            startActivity(intent)
                                        }
                                    }
                                })

                                val we_have = getString(R.string.we_have)
                                val new_car = getString(R.string.new_car)
                                // With new_cars equal to 12 this becomes "12 " plus the new_cars
                                // string, and the line below wraps it as we_have, that text, then
                                // new_car, each separated by a space.
                                val new_cars = newCarResponse.new_cars.toString() + " " + getString(R.string.new_cars)

                                notification_TV_HP.text = "$we_have $new_cars $new_car"

                                // A missing or empty stored name shows the guest label.
                                val name = getName("NAME")
                                if (name == "" || name == null) {
                                    username_TV_HP.text = getString(R.string.guest_user)
                                } else {
                                    username_TV_HP.text = name
                                }

                                GlobalFunctions.getInstance().hideProgress()

                            } else {
                                GlobalFunctions.getInstance().hideProgress()
                            }
                        }

                        // The isDestroyed check skips the dialog when the activity is already
                        // gone. Retry starts a new copy of this activity and finishes the current
                        // one, so onCreate loads everything again.
                        override fun onFailure(call: Call<NewCarResponse>, t: Throwable) {
                            if (isDestroyed) return
                            GlobalFunctions.getInstance().hideProgress()
                            val dialogBuilder = AlertDialog.Builder(this@HomepageActivity)
                            dialogBuilder.setTitle(getString(R.string.connection_problem))
                            dialogBuilder.setMessage(getString(R.string.please_connect_to_internet))
                            dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
                            dialogBuilder.setPositiveButton(getString(R.string.retry)) { _, _ ->
                                startActivity(Intent(this@HomepageActivity, this@HomepageActivity::class.java))
                                finish()
                            }
                            GlobalFunctions.getInstance().hideProgress()
                            val alertDialog: AlertDialog = dialogBuilder.create()
                            alertDialog.setCancelable(true)
                            alertDialog.show()
                        }
                    })
                    // Runs as soon as the car list request is queued, before its response arrives.
                    GlobalFunctions.getInstance().hideProgress()
                } else {
                    GlobalFunctions.getInstance().hideProgress()
                }
            }

            // Same connection dialog and retry as the car list failure, used when the view choice
            // post itself fails.
            override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                if (isDestroyed) return
                val dialogBuilder = AlertDialog.Builder(this@HomepageActivity)
                dialogBuilder.setTitle(getString(R.string.connection_problem))
                dialogBuilder.setMessage(getString(R.string.please_connect_to_internet))
                dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
                GlobalFunctions.getInstance().hideProgress()
                dialogBuilder.setPositiveButton(getString(R.string.retry)) { _, _ ->
                    startActivity(Intent(this@HomepageActivity, this@HomepageActivity::class.java))
                    finish()
                }
                val alertDialog: AlertDialog = dialogBuilder.create()
                alertDialog.setCancelable(true)
                alertDialog.show()
            }
        })
    }

    /**
     * Hides any progress dialog still showing when the user returns from another screen.
     */
    override fun onRestart() {
        super.onRestart()
        GlobalFunctions.getInstance().hideProgress()
    }

    /**
     * Reapplies the stored language on each start, so resources looked up after this point follow
     * a change made on another screen.
     */
    override fun onStart() {
        super.onStart()
        setLocale()
    }

    /**
     * Reads the selected language from the default preferences under the key held in
     * GlobalVariables. "ar" in any case picks Arabic; anything else, including a missing value
     * that falls back to "null", picks English. The choice becomes the JVM default locale and is
     * applied to the base context's resources.
     */
    private fun setLocale() {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val lang =
                sharedPreferences?.getString(GlobalVariables.getInstance().SHARED_PREFERENCE_SELECTED_LANGUAGE, "null")
        val locale: Locale = if (lang.equals("ar", ignoreCase = true)) {
            Locale("ar")
        } else {
            Locale("en")
        }
        Locale.setDefault(locale)
        val config = Configuration()
        config.locale = locale
        baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
    }
}
