/*
 * Shows feature categories as collapsible sections, each with a heading and a nested vertical list
 * of that category's details. bindItems sets the heading text and gives the nested RecyclerView a
 * LinearLayoutManager. It also gives that list a new InsertHeaderFeatureRVAdapter built from
 * category.detail. A tap handler on the heading shows or hides the nested list.
 */
package com.zalsabex.user.gccAuto.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.apiServices.modelClass.SubCategory

class InsertFeatureRVAdapter(private val categories: List<SubCategory>) :
    RecyclerView.Adapter<InsertFeatureRVAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InsertFeatureRVAdapter.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.features_layout,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: InsertFeatureRVAdapter.ViewHolder, position: Int) {
        holder.bindItems(categories[position])

    }

    override fun getItemCount(): Int {
        return categories.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(category: SubCategory) {
            if (!category.equals(null)) {
                (itemView.findViewById(R.id.heading_TV_FL) as TextView).text = category.title
                (itemView.findViewById(R.id.headingList_TV_FL) as RecyclerView).layoutManager =
                    LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
                // A new inner adapter is made on each bind, so a recycled section shows only the
                // current category's details.
                val adapter = InsertHeaderFeatureRVAdapter(category.detail)
                itemView.findViewById<RecyclerView>(R.id.headingList_TV_FL).setHasFixedSize(true)
                itemView.findViewById<RecyclerView>(R.id.headingList_TV_FL).adapter = adapter

                (itemView.findViewById(R.id.heading_TV_FL) as TextView).setOnClickListener {
                    // The tap switches between VISIBLE and GONE. The bind never sets the
                    // visibility itself, so the list starts as the layout declares it and
                    // afterwards changes only through this tap.
                    if ((itemView.findViewById(R.id.headingList_TV_FL) as RecyclerView).visibility == View.VISIBLE) {
                        (itemView.findViewById(R.id.headingList_TV_FL) as RecyclerView).visibility=View.GONE
                    } else {
                        (itemView.findViewById(R.id.headingList_TV_FL) as RecyclerView).visibility=View.VISIBLE
                    }
                }


            }
        }
    }
}
