/*
 * Shows the car models passed in by the launching intent under a brand-name heading, and filters
 * them by title as the user types. The "ModelList" and "brandName" extras are read once in
 * onCreate. The full list stays in data, and a copy in searchableModels is scanned on every edit.
 * Each edit builds a new FilterModelListAdapter, over the matches or over the full list when the
 * field is empty, and swaps it into the same RecyclerView. The on-screen back button and system
 * back both open SearchCarActivity and close this screen.
 */
package com.zalsabex.user.gccAuto.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.adapters.FilterModelListAdapter
import com.zalsabex.user.gccAuto.apiServices.modelClass.Model
import com.zalsabex.user.gccAuto.global.GlobalVariables

class CarClassListActivity : AppCompatActivity() {

    /**
     * The full model list from the intent, shown again whenever the search field is emptied.
     */
    private lateinit var data : ArrayList<Model>
    private lateinit var modelListAdapter: FilterModelListAdapter
    val token = GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN
    /**
     * The copy that every search scans, kept apart from whatever list the current adapter is
     * showing.
     */
    private var searchableModels = ArrayList<Model>()
    /**
     * Replaced by a new adapter over the matches on each non-empty search.
     */
    private var searchAdapter: FilterModelListAdapter = FilterModelListAdapter(searchableModels,"")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_class_list)
        val backBtn = findViewById<ImageView>(R.id.backBtn_CarClass)
        backBtn.setOnClickListener {
            // Opens SearchCarActivity explicitly, then finishes, so going back does not depend on
            // the back stack.
            startActivity(Intent(this, SearchCarActivity::class.java))
            finish()
        }

        val extras = intent.extras
        // The !! makes a launch without "brandName" throw a NullPointerException here, before the
        // layout is filled.
        val brandName = intent.getStringExtra("brandName")!!

        // A missing "ModelList" extra throws here in the same way.
        this.data = extras?.getParcelableArrayList<Model>("ModelList")!!
        if(!data.equals(null)){

            searchableModels.clear()
            for(model in data){

                searchableModels.clear()
                // Once the loop ends, searchableModels holds exactly the items of data. With an
                // empty list the loop never runs, and the clear above leaves searchableModels
                // empty.
                searchableModels.addAll(data)
            }

            this.findViewById<RecyclerView>(R.id.carListRV_CarClass).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            this.modelListAdapter = FilterModelListAdapter(data, brandName)

            modelListAdapter.notifyDataSetChanged()
            this.findViewById<RecyclerView>(R.id.carListRV_CarClass).setHasFixedSize(true)

            this.findViewById<RecyclerView>(R.id.carListRV_CarClass).adapter = modelListAdapter

        }

        findViewById<TextInputEditText>(R.id.searchTextET_CarClass).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                var list: ArrayList<Model> = arrayListOf<Model>()
                // Checks the field's own text rather than s; an empty field takes the else branch.
                if (findViewById<TextInputEditText>(R.id.searchTextET_CarClass).text!!.length > 0) {
                    // Case-insensitive match of the search text against model titles
                    for (i in 0 until searchableModels.size) {
                        // Each search scans the full copy in searchableModels, not the previous
                        // results, so deleting characters widens the match again. For example, with
                        // titles "Camry" and "Corolla", typing "CO" keeps only "Corolla".
                        if (searchableModels[i].title.lowercase()
                                .contains(s.toString().lowercase())
                        ) {
                            list.add(searchableModels[i])
                        }
                    }
                    // The brand name goes to every adapter, search results included.
                    searchAdapter = FilterModelListAdapter(list,brandName)
                    findViewById<RecyclerView>(R.id.carListRV_CarClass).adapter = searchAdapter
                } else {

                    // Clearing the field builds an adapter over data again, so the full list
                    // returns in its original order.
                    modelListAdapter = FilterModelListAdapter(data,brandName)
                    modelListAdapter.notifyDataSetChanged()
                    findViewById<RecyclerView>(R.id.carListRV_CarClass).setHasFixedSize(true)
                    findViewById<RecyclerView>(R.id.carListRV_CarClass).adapter = modelListAdapter
                }
            }
        })

        val brandTV = findViewById<MaterialTextView>(R.id.brandName_TV_CarClass)
        // Fills the heading with the brand from the intent.
        brandTV.text = brandName


    }

    /**
     * Goes to SearchCarActivity and finishes, the same as the on-screen back button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, SearchCarActivity::class.java))
        finish()
    }
}
