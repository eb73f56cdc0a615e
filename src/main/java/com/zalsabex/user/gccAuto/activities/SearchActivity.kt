/*
 * Shows the makes passed in the Intent extras as a three-column grid and filters them as the user
 * types. The full list is copied into searchableMakes. A text watcher matches titles against the
 * query without regard to case and attaches a new adapter holding only the matches. Clearing the
 * field attaches a fresh adapter over the full list. The back button and system back both open
 * SearchCarActivity and close this screen.
 */
package com.zalsabex.user.gccAuto.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.adapters.FilterMakeListAdapter
import com.zalsabex.user.gccAuto.apiServices.modelClass.Make
import java.util.Locale
import com.zalsabex.user.gccAuto.global.GlobalVariables

@Suppress("DEPRECATION")
class SearchActivity : AppCompatActivity() {
    val token = GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN
    private lateinit var carManufacture: FilterMakeListAdapter
    /**
     * Holds the copy of the passed makes that the text watcher searches. It is filled once in
     * onCreate.
     */
    private var searchableMakes = ArrayList<Make>()
    private var searchAdapter = FilterMakeListAdapter(searchableMakes)
    private lateinit var data: ArrayList<Make>
    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // Opens the car search screen explicitly rather than relying on the back stack, then
        // finishes this activity.
        findViewById<ImageView>(R.id.back_BTN_SA).setOnClickListener {
            startActivity(Intent(this, SearchCarActivity::class.java))
            finish()
        }
        // The caller must put a Parcelable array list under "MakeList". If the extras or the key
        // are missing, the !! throws a NullPointerException and onCreate fails.
        data = intent.extras?.getParcelableArrayList("MakeList")!!

        if (!data.equals(null)){
            searchableMakes.clear()
            for (i in data) {
                searchableMakes.clear()
                searchableMakes.addAll(data)
            }

            // Only the layout manager and adapter object are set up here. The adapter is attached
            // to the RecyclerView after this block.
            findViewById<RecyclerView>(R.id.carListRecyclerView_RV_SA).apply {
                layoutManager = GridLayoutManager(this@SearchActivity,3)
                carManufacture =  FilterMakeListAdapter(data)
                carManufacture.notifyDataSetChanged()
            }
            findViewById<RecyclerView>(R.id.carListRecyclerView_RV_SA).setHasFixedSize(true)
            findViewById<RecyclerView>(R.id.carListRecyclerView_RV_SA).adapter = carManufacture

        }

        // Only afterTextChanged does any work. The other two callbacks are required by
        // TextWatcher.
        findViewById<TextInputEditText>(R.id.search_ET_SA).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                var filteredList = ArrayList<Make>()

                // Reads the field's current text to choose between showing filtered results and
                // restoring the full list. Each keystroke with a non-empty query builds a new list
                // and adapter.
                if (findViewById<TextInputEditText>(R.id.search_ET_SA).text!!.isNotEmpty()){
                    for (d in 0 until searchableMakes.size){
                        // Does a substring test on lowercased titles with Locale.ROOT, so results
                        // do not depend on the device language. For example, the query "ab"
                        // matches the title "xABy".
                        if (searchableMakes.get(d).title.lowercase(Locale.ROOT).contains(s.toString().lowercase(Locale.ROOT))){
                            filteredList.add(searchableMakes.get(d))
                        }
                    }
                    searchAdapter = FilterMakeListAdapter(filteredList)
                    findViewById<RecyclerView>(R.id.carListRecyclerView_RV_SA).adapter = searchAdapter
                }
                else{
                    // An empty query shows the original full list again through a new adapter
                    // built over data.
                    carManufacture =  FilterMakeListAdapter(data)
                    carManufacture.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.carListRecyclerView_RV_SA).setHasFixedSize(true)
                    findViewById<RecyclerView>(R.id.carListRecyclerView_RV_SA).adapter = carManufacture
                }
            }
        })
    }

    /**
     * super.onBackPressed finishes this activity, and SearchCarActivity is started after that
     * call.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this,SearchCarActivity::class.java))
        finish()
    }
}
