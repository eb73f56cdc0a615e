/*
 * Loads a list of dealers from the network and shows them in a three-column grid, with a search
 * field that filters the grid by title. onCreate shows a progress indicator and enqueues the
 * dealerList request with the value in GlobalVariables' SHARED_PREFERENCE_TOKEN and the current
 * language. A successful response fills `data`, copies it into `searchableDealers` and binds an
 * adapter. A failed request offers a retry that restarts this activity. Typing filters
 * `searchableDealers` into a fresh adapter, and clearing the field rebinds the full `data`.
 */
package com.zalsabex.user.gccAuto.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.adapters.ShowroomListAdapter
import com.zalsabex.user.gccAuto.apiServices.UserApiClient
import com.zalsabex.user.gccAuto.apiServices.modelClass.DealerApiResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.ResponseXXXXX
import com.zalsabex.user.gccAuto.global.GlobalFunctions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.zalsabex.user.gccAuto.global.GlobalVariables
import java.util.ArrayList
import java.util.Locale

class ShowroomActivity : AppCompatActivity() {
    /**
     * Assigned only when the search field is emptied, so reading it before that point throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dealerAdapter: ShowroomListAdapter
    /**
     * The unfiltered dealer list from the last successful response, and the source that is
     * restored when the search text is cleared.
     */
    private var data: List<ResponseXXXXX> = ArrayList()
    /**
     * The list the search filter scans. It is a val, so the same instance is kept while its
     * contents are replaced on each response.
     */
    private val searchableDealers: ArrayList<ResponseXXXXX> = ArrayList()
    /**
     * Starts bound to `searchableDealers`, but every non-empty search replaces it with an adapter
     * over a new filtered list.
     */
    private var searchAdapter: ShowroomListAdapter = ShowroomListAdapter(searchableDealers)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_showroom)

        // Both the back arrow and the home icon open HomepageActivity and finish, so this screen
        // is not left on the back stack.
        findViewById<ImageView>(R.id.back_BTN_AS).setOnClickListener {
            startActivity(Intent(this, HomepageActivity::class.java))
            finish()
        }

        findViewById<ImageView>(R.id.home_IV_filterCarList).setOnClickListener{
            startActivity(Intent(this, HomepageActivity::class.java))
            finish()
        }

        // Each branch of onResponse and onFailure hides this indicator again once the request
        // settles.
        GlobalFunctions.getInstance().showProgress(this,getString(R.string.loading))

        val userLanguage = GlobalFunctions.getInstance().getLanguage(this).toString()
        val token = GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN

        val call: Call<DealerApiResponse> = UserApiClient.getUserClient.dealerList(token,userLanguage)
        call.enqueue(object : Callback<DealerApiResponse?> {
            override fun onResponse(call: Call<DealerApiResponse?>, response: Response<DealerApiResponse?>) {
                if (response.isSuccessful) {
                    GlobalFunctions.getInstance().hideProgress()
                    // The `!!` throws if the body or its list is null. Until this runs, `data` is
                    // empty, so clearing the search field earlier shows an empty grid.
                    data= response.body()?.response!!
                    // A non-empty result hides the empty-list message, fills the search source and
                    // binds the grid.
                    if (data.isNotEmpty()) {
                        findViewById<TextView>(R.id.emptyList_Tv_SA).visibility=View.GONE
                        searchableDealers.clear()
                        for (i in data)
                        {
                            searchableDealers.clear()
                            searchableDealers.addAll(data)
                        }

                        // A span count of 3 lays seven dealers out as rows of 3, 3 and 1.
                        findViewById<RecyclerView>(R.id.Showroom_RV_AS).layoutManager = GridLayoutManager(this@ShowroomActivity,3)
                        val adapter = ShowroomListAdapter(data)
                        adapter.notifyDataSetChanged()
                        findViewById<RecyclerView>(R.id.Showroom_RV_AS).setHasFixedSize(true)
                        findViewById<RecyclerView>(R.id.Showroom_RV_AS).adapter = adapter
                    }
                    else
                    {
                        // An empty result still binds an adapter over the empty list, so the grid
                        // shows no items alongside the message.
                        findViewById<TextView>(R.id.emptyList_Tv_SA).visibility=View.VISIBLE

                        findViewById<RecyclerView>(R.id.Showroom_RV_AS).layoutManager = GridLayoutManager(this@ShowroomActivity,3)
                        val adapter = ShowroomListAdapter(data)
                        adapter.notifyDataSetChanged()
                        findViewById<RecyclerView>(R.id.Showroom_RV_AS).setHasFixedSize(true)
                        findViewById<RecyclerView>(R.id.Showroom_RV_AS).adapter = adapter

                    }
                }else
                {
                    // A non-2xx status only logs its code; no dialog is shown and the grid keeps
                    // whatever it held.
                    Log.e("ShowroomError", response.code().toString())
                    GlobalFunctions.getInstance().hideProgress()
                }
            }

            override fun onFailure(call: Call<DealerApiResponse?>, t: Throwable) {
                // The dialog below needs a live window, so nothing is shown if the activity is
                // already gone.
                if (isDestroyed) return
                val alertDialog = AlertDialog.Builder(this@ShowroomActivity)
                alertDialog.setTitle(getString(R.string.connection_problem))
                alertDialog.setMessage(getString(R.string.please_connect_to_internet))
                alertDialog.setIcon(android.R.drawable.ic_dialog_alert)
                val retry = getString(R.string.retry)
                // Retry starts a new instance of this activity, which runs onCreate and the
                // request again, then finishes this one.
                alertDialog.setPositiveButton(retry) { dialog, which ->
                    startActivity(Intent(this@ShowroomActivity, ShowroomActivity::class.java))
                    finish()
                }
                val alert = alertDialog.create()
                // The dialog can be dismissed without retrying, which leaves the grid empty.
                alert.setCancelable(true)
                alert.show()
                GlobalFunctions.getInstance().hideProgress()
            }
        })
        // A tap opens GlobalSearchActivity. The watcher below still filters this grid when text is
        // typed here.
        findViewById<TextInputEditText>(R.id.search_ET_filterCarList).setOnClickListener{
            startActivity(Intent(this,GlobalSearchActivity::class.java))
        }

        findViewById<TextInputEditText>(R.id.search_ET_filterCarList).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val filteredLists: ArrayList<ResponseXXXXX> = ArrayList()

                // The match is a case-insensitive substring test on the title. For example, "al"
                // keeps "Alpha Motors" and "Royal" and drops "Beta".
                if (findViewById<TextInputEditText>(R.id.search_ET_filterCarList).text!!.isNotEmpty()) {
                    for (i in 0 until searchableDealers.size) {
                        val title = searchableDealers[i].title.lowercase(Locale.ROOT)
                        val text = s.toString().lowercase(Locale.ROOT)
                        if (title.contains(text)) {
                            filteredLists.add(searchableDealers[i])
                        }
                    }
                    // `filteredLists` is created fresh on each change, so `searchableDealers` is
                    // never narrowed and every new query scans all dealers.
                    searchAdapter = ShowroomListAdapter(filteredLists)
                    findViewById<RecyclerView>(R.id.Showroom_RV_AS).adapter = searchAdapter
                }else
                {
                    // When the field is empty, the grid is rebound to the full `data` list.
                    dealerAdapter= ShowroomListAdapter(data)
                    dealerAdapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.Showroom_RV_AS).setHasFixedSize(true)
                    findViewById<RecyclerView>(R.id.Showroom_RV_AS).adapter = dealerAdapter
                }

            }
        } )



    }
    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, HomepageActivity is opened as well, matching the
        // behaviour of the two header buttons.
        startActivity(Intent(this,HomepageActivity::class.java))
        finish()
    }
}
