/*
 * Shows the signed-in user's own vehicle ads in a list that loads page by page. The first page is
 * requested in onCreate, and the scroll listener calls refreshList for the next page when the user
 * scrolls down to the last loaded item. Each page is appended to data, and the shared counters
 * index, preLast and dataEnd decide which page comes next and when loading stops. Without a stored
 * token, a dialog sends the user to LoginActivity instead.
 */
package com.zalsabex.user.gccAuto.activities

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.adapters.MyAdsListAdapter
import com.zalsabex.user.gccAuto.apiServices.UserApiClient
import com.zalsabex.user.gccAuto.apiServices.modelClass.MyAdsResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.ResponseXXXX
import com.zalsabex.user.gccAuto.global.GlobalFunctions
import retrofit2.Call
import retrofit2.Callback
import com.zalsabex.user.gccAuto.global.GlobalVariables

class MyAdsActivity: AppCompatActivity(){
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Holds every ad received so far across all pages; the scroll listener compares positions
     * against its size and each new adapter wraps it.
     */
    private var data = ArrayList<ResponseXXXX>()
    var visibleItemCount = 0
    /**
     * Page size sent to the server and also the end-of-list test: a page with fewer than 20 items
     * means no more pages exist.
     */
    var listSize = 20
    var totalItemCount = 0
    var pastVisiblesItems = 0
    /**
     * Zero-based page number passed to myVehicle; it advances only after a non-empty page arrives.
     */
    var index = 0
    /**
     * Item count at which the last load was triggered, so repeated scroll events at the same
     * bottom do not fire duplicate requests.
     */
    var preLast = 0
    var dataEnd = false
    private lateinit var lang : String
    private lateinit var token : String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_ads)
        lang = GlobalFunctions.getInstance().getLanguage(this).toString()
        layoutManager= LinearLayoutManager(this@MyAdsActivity,LinearLayoutManager.VERTICAL,false)
        findViewById<MaterialTextView>(R.id.favNodatafoundTV).visibility = View.GONE
        // An empty token is treated as not logged in and leads to the login dialog in the else
        // branch.
        token = GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN
        if (token.isNotEmpty()) {
            // The first page is requested before the listener exists, so pages after it come only
            // from scrolling.
            refreshList()
            findViewById<RecyclerView>(R.id.favouritesRV).addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Upward or horizontal scrolls never trigger loading.
                    if (dy > 0) {
                        visibleItemCount = layoutManager.childCount
                        totalItemCount = data.size
                        pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()
                        // Example: 20 items loaded, first visible position 14 and 6 children on
                        // screen gives 14 + 6 = 20 >= 20, so the bottom is reached.
                        if(!dataEnd && (pastVisiblesItems + visibleItemCount)>=totalItemCount)
                        {
                            val lastItem = pastVisiblesItems + visibleItemCount
                            // With 20 items, the first trigger sets preLast to 20 and later events
                            // at that bottom are skipped until the next page grows data to 40.
                            if (lastItem == totalItemCount && preLast != totalItemCount) {
                                //List bottom reached, load the next page
                                preLast = lastItem
                                if(!dataEnd)
                                    refreshList() }
                        } }
                }
            })
            findViewById<ImageButton>(R.id.back_B_favourites).setOnClickListener {
                val i = Intent(this@MyAdsActivity, HomepageActivity::class.java)
                startActivity(i)
                finish() }
        } else {
            val alertDialogBuilder = AlertDialog.Builder(this@MyAdsActivity)
            alertDialogBuilder.setMessage(getString(R.string.vie_ads))
            alertDialogBuilder.setPositiveButton(getString(R.string.ok),
                    DialogInterface.OnClickListener { dialog, which ->
                        val i = Intent(this@MyAdsActivity, LoginActivity::class.java)
                        startActivity(i)
                        finish()
                    })
            val alertDialog = alertDialogBuilder.create()
            alertDialog.setCancelable(true)
            alertDialog.show()
            GlobalFunctions.getInstance().hideProgress()
        }
    }

    private fun refreshList() {
        // Each page request shows the progress, and every callback path below hides it again.
        GlobalFunctions.getInstance().showProgress(this, getString(R.string.loading))
        UserApiClient.getUserClient.myVehicle(token, index, listSize,lang).enqueue(object : Callback<MyAdsResponse> {
            override fun onResponse(call: Call<MyAdsResponse>, response: retrofit2.Response<MyAdsResponse>) {
                if (response.isSuccessful) {
                    val res = response.body()
                    // An empty page leaves index unchanged, so no later page is requested for it; the
                    // no-data text shows only when nothing has been loaded.
                    if ((res?.response!!).isNullOrEmpty()) {
                        if (data.isEmpty()) findViewById<MaterialTextView>(R.id.favNodatafoundTV).visibility = View.VISIBLE
                    } else {
                        res?.response?.let {
                            data.addAll(it)
                            findViewById<RecyclerView>(R.id.favouritesRV).layoutManager = layoutManager
                            findViewById<RecyclerView>(R.id.favouritesRV).setHasFixedSize(true)
                            // The layout state is saved before a new adapter is attached and
                            // restored afterwards, so the list keeps its position instead of
                            // returning to the top.
                            val mlayoutManagerState:Parcelable? = layoutManager.onSaveInstanceState()
                            // A fresh adapter is built over the whole accumulated list on every
                            // page rather than appending to the old one.
                            val madapterMyAds = MyAdsListAdapter(data)
                            madapterMyAds.notifyDataSetChanged()
                            findViewById<RecyclerView>(R.id.favouritesRV).adapter = madapterMyAds
                            layoutManager.onRestoreInstanceState(mlayoutManagerState)
                            index++
                            if(it.size<listSize){
                                dataEnd =true
                            }
                        }
                    }
                    GlobalFunctions.getInstance().hideProgress() }
                else {
                    // A non-successful HTTP response only hides the progress; index, data and
                    // dataEnd stay as they were.
                    GlobalFunctions.getInstance().hideProgress() }
            }
            // Retry restarts this activity, which begins again at page 0 with an empty list.
            override fun onFailure(call: Call<MyAdsResponse>, t: Throwable) {
                val builder = AlertDialog.Builder(this@MyAdsActivity)
                Log.e("eroror",t.message.toString())
                builder.setTitle(getString(R.string.connection_problem))
                builder.setMessage(getString(R.string.please_connect_to_internet))
                builder.setIcon(android.R.drawable.ic_dialog_alert)
                GlobalFunctions.getInstance().hideProgress()
                builder.setPositiveButton(getString(R.string.retry)) { dialog, which ->
                    startActivity(Intent(this@MyAdsActivity, this@MyAdsActivity::class.java))
                    finish() }
                val dialog: AlertDialog = builder.create()
                dialog.setCancelable(true)
                dialog.show()
            }
        })
    }

    /**
     * Back always opens HomepageActivity and closes this screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val i = Intent(this@MyAdsActivity, HomepageActivity::class.java)
        startActivity(i)
        finish() }
}
