/*
 * Lists feature categories, each row showing a heading above a nested vertical list of that
 * category's detail entries, filled by HeaderFeatureRVAdapter. Tapping a heading toggles its
 * nested list between visible and gone, so each section can be collapsed on its own.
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

class FeatureRVAdapter(private val categories: List<SubCategory>) :
    RecyclerView.Adapter<FeatureRVAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.features_layout, parent, false)

        return ViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(categories[position])
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(category: SubCategory) {
            if(!category.equals(null)) {
                itemView.findViewById<TextView>(R.id.heading_TV_FL).text=category.title
                // A new layout manager and adapter are set on every bind, so a recycled row shows
                // the current category's details and not those of the previous one.
                itemView.findViewById<RecyclerView>(R.id.headingList_TV_FL).layoutManager =
                    LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
                val adapter = HeaderFeatureRVAdapter(category.detail)
                // Tells the nested list that changes in its adapter's content do not change its
                // own size.
                itemView.findViewById<RecyclerView>(R.id.headingList_TV_FL).setHasFixedSize(true)
                itemView.findViewById<RecyclerView>(R.id.headingList_TV_FL).adapter = adapter

                // Tapping the heading collapses or expands its feature list
                itemView.findViewById<TextView>(R.id.heading_TV_FL).setOnClickListener(){
                    // The toggle reads the list's current visibility, so the open or closed state
                    // lives in the view itself: visible becomes gone on one tap, and gone becomes
                    // visible on the next.
                    if (itemView.findViewById<RecyclerView>(R.id.headingList_TV_FL).visibility == View.VISIBLE) {
                        itemView.findViewById<RecyclerView>(R.id.headingList_TV_FL).visibility = View.GONE
                    } else {
                        itemView.findViewById<RecyclerView>(R.id.headingList_TV_FL).visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
