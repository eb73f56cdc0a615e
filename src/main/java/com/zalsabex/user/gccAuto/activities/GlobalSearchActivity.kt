/*
 * Lets the user browse car makes in a three-column grid or type text that is sent as a search,
 * with results shown in a vertical list. onCreate requests the make list once and keeps it in
 * makeList. A text watcher then switches between the two RecyclerViews: an empty field restores
 * the grid from makeList, and any other text sends a search and shows its results or the no-data
 * label. Both requests carry the shared token and the lang value, so lang must be set before
 * either call is built. A failed request opens a dialog whose retry restarts this activity.
 */
package com.zalsabex.user.gccAuto.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.adapters.FilterMakeListAdapter
import com.zalsabex.user.gccAuto.adapters.SearchAdapter
import com.zalsabex.user.gccAuto.apiServices.UserApiClient
import com.zalsabex.user.gccAuto.apiServices.modelClass.FilterListCarResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.Make
import com.zalsabex.user.gccAuto.apiServices.modelClass.SearchRequest
import com.zalsabex.user.gccAuto.apiServices.modelClass.SearchResponse
import com.zalsabex.user.gccAuto.global.GlobalFunctions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.zalsabex.user.gccAuto.global.GlobalVariables

class GlobalSearchActivity : AppCompatActivity() {

    /**
     * Read from the GlobalVariables singleton when the activity is constructed, and passed
     * unchanged as the first argument of both API calls.
     */
    val token = GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN
    /**
     * Set at the start of onCreate, before the make-list call is built and before the text watcher
     * is attached, so no callback can read it unset.
     */
    private lateinit var lang: String
    /**
     * Starts empty, so clearing the search text before the make list arrives shows an empty grid.
     */
    private var makeList: ArrayList<Make> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_global_search)

        // Sent as the last argument of both the make-list and the search requests.
        lang = GlobalFunctions.getInstance().getLanguage(this).toString()

        val backBtn = findViewById<ImageButton>(R.id.back_Btn_GSa)
        backBtn.setOnClickListener {
            finish()

        }


        //Retrofit call to list all the car makes
        val filterListCar = UserApiClient.getUserClient.getFilterCarList(token, lang)

        // Retrofit delivers these callbacks on the Android main thread, so they can change views
        // directly, but they run only after onCreate has returned.
        filterListCar.enqueue(object : Callback<FilterListCarResponse> {
            override fun onFailure(call: Call<FilterListCarResponse>, t: Throwable) {
                // A dialog cannot be shown on a destroyed activity, so a failure that arrives
                // after the screen is gone is dropped.
                if (isDestroyed) return
                val builder = AlertDialog.Builder(this@GlobalSearchActivity)
                builder.setTitle(getString(R.string.connection_problem))
                builder.setMessage(getString(R.string.please_connect_to_internet))
                builder.setIcon(android.R.drawable.ic_dialog_alert)
                // Retry starts a new instance of this activity and finishes the current one, so
                // onCreate runs again and sends the make-list request afresh.
                builder.setPositiveButton(getString(R.string.retry)) { dialog, which ->

                    startActivity(Intent(this@GlobalSearchActivity, this@GlobalSearchActivity::class.java))
                    finish()

                }

                val alertDialog = builder.create()
                // Back dismisses the dialog without retrying and leaves the screen as it was.
                alertDialog.setCancelable(true)
                alertDialog.show()
            }

            override fun onResponse(call: Call<FilterListCarResponse>, response: Response<FilterListCarResponse>) {
                // These visibility changes run before the body is checked, so even a response
                // without makes switches to the grid view.
                findViewById<RecyclerView>(R.id.searchModel_Rv_GSa).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.search_Rv_GSa).visibility = View.GONE
                // Kept in a field so that clearing the search text can rebuild the make grid
                // without another request. A response without a make list leaves the grid empty.
                makeList = response.body()?.make ?: return
                // Three makes per row. For example, 7 makes fill rows of 3, 3 and 1.
                findViewById<RecyclerView>(R.id.searchModel_Rv_GSa).layoutManager = GridLayoutManager(this@GlobalSearchActivity, 3)
                val adapter = FilterMakeListAdapter(makeList)
                adapter.notifyDataSetChanged()
                findViewById<RecyclerView>(R.id.searchModel_Rv_GSa).setHasFixedSize(true)
                findViewById<RecyclerView>(R.id.searchModel_Rv_GSa).adapter = adapter
            }
        })

        // Only afterTextChanged does any work; the other two callbacks exist because TextWatcher
        // requires them.
        findViewById<EditText>(R.id.search_ET_GSa).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {

                // Each change to non-empty text sends its own request. Typing "ABC" sends "A",
                // "AB" and "ABC", and the check in onResponse applies only the reply that matches
                // the current text.
                if (findViewById<EditText>(R.id.search_ET_GSa).text.isNotEmpty()) {

                    // The text is trimmed before sending, so "  AB " is sent as "AB". Text made
                    // only of spaces passes the isNotEmpty check and is sent as an empty string.
                    val numberPlate = findViewById<EditText>(R.id.search_ET_GSa).text.toString().trim()
                    val searchRequest = SearchRequest(numberPlate)

                    val search = UserApiClient.getUserClient.search(token, searchRequest, lang)

                    search.enqueue(object : Callback<SearchResponse> {
                        override fun onFailure(call: Call<SearchResponse>, t: Throwable) {
                            // Handled the same way as a failed make-list request: ignored after
                            // the activity is destroyed, and retry restarts the activity.
                            if (isDestroyed) return
                            val builder = AlertDialog.Builder(this@GlobalSearchActivity)
                            builder.setTitle(getString(R.string.connection_problem))
                            builder.setMessage(getString(R.string.please_connect_to_internet))
                            builder.setIcon(android.R.drawable.ic_dialog_alert)
                            builder.setPositiveButton(getString(R.string.retry)) { dialog, which ->

                                startActivity(Intent(this@GlobalSearchActivity, this@GlobalSearchActivity::class.java))
                                finish()

                            }

                            val alertDialog = builder.create()
                            alertDialog.setCancelable(true)
                            alertDialog.show()
                        }

                        override fun onResponse(call: Call<SearchResponse>, response: Response<SearchResponse>) {
                            // A reply to text that has since changed is dropped, as is a response
                            // without a body: both leave every view as it was.
                            if (findViewById<EditText>(R.id.search_ET_GSa).text.toString().trim() != numberPlate) return
                            if (response.body() != null) {
                                val listResponse = response.body()?.response!!
                                // For a null or empty result, the no-data label is shown while the
                                // results list is still given an adapter for that list. The make
                                // grid is hidden in both branches.
                                if (listResponse.isNullOrEmpty()) {
                                    findViewById<TextView>(R.id.searchNodatafoundTV).visibility = View.VISIBLE
                                    findViewById<RecyclerView>(R.id.searchModel_Rv_GSa).visibility = View.GONE
                                    findViewById<RecyclerView>(R.id.search_Rv_GSa).visibility = View.VISIBLE
                                    findViewById<RecyclerView>(R.id.search_Rv_GSa).layoutManager = LinearLayoutManager(this@GlobalSearchActivity, RecyclerView.VERTICAL, false)
                                    val adapter = SearchAdapter(listResponse)
                                    adapter.notifyDataSetChanged()
                                    findViewById<RecyclerView>(R.id.search_Rv_GSa).setHasFixedSize(true)
                                    findViewById<RecyclerView>(R.id.search_Rv_GSa).adapter = adapter
                                } else {
                                    // The label is hidden here so that a no-data message left by
                                    // an earlier search does not stay on screen next to the new
                                    // results.
                                    findViewById<RecyclerView>(R.id.searchModel_Rv_GSa).visibility = View.GONE
                                    findViewById<TextView>(R.id.searchNodatafoundTV).visibility = View.GONE
                                    findViewById<RecyclerView>(R.id.search_Rv_GSa).visibility = View.VISIBLE
                                    findViewById<RecyclerView>(R.id.search_Rv_GSa).layoutManager = LinearLayoutManager(this@GlobalSearchActivity, RecyclerView.VERTICAL, false)
                                    val adapter = SearchAdapter(listResponse)
                                    adapter.notifyDataSetChanged()
                                    findViewById<RecyclerView>(R.id.search_Rv_GSa).setHasFixedSize(true)
                                    findViewById<RecyclerView>(R.id.search_Rv_GSa).adapter = adapter
                                }
                                // Reached only when a body arrived for the current text. A stale
                                // reply or a response without a body returns before this line.
                                GlobalFunctions.getInstance().hideProgress()
                            }
                        }

                    })

                } else {
                    // Empty text brings back the make grid from the list stored when the make list
                    // response arrived (empty until then), and hides the no-data label.
                    findViewById<TextView>(R.id.searchNodatafoundTV).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.searchModel_Rv_GSa).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.search_Rv_GSa).visibility = View.GONE
                    // The grid gets a fresh layout manager and adapter each time the text becomes
                    // empty, built from whatever makeList holds at that moment.
                    findViewById<RecyclerView>(R.id.searchModel_Rv_GSa).layoutManager = GridLayoutManager(this@GlobalSearchActivity, 3)
                    val adapter = FilterMakeListAdapter(makeList)
                    adapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.searchModel_Rv_GSa).setHasFixedSize(true)
                    findViewById<RecyclerView>(R.id.searchModel_Rv_GSa).adapter = adapter
                }

            }

            // Intentionally empty; the view updates depend only on the final text.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Intentionally empty for the same reason; afterTextChanged reads the field itself
            // instead of using the change ranges.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })


    }

    /**
     * Back runs the default handling and then finishes this activity, returning to the previous
     * screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
