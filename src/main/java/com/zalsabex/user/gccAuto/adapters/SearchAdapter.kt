/*
 * Shows one row per search result with its title, and tapping a row opens SearchCarActivity for
 * that result. The result's extra value decides how its id is sent: "2" sends it as modelId and
 * "1" sends it as makeId, with the other id sent as an empty string. Any other extra value makes
 * the tap do nothing. Both paths also pass an empty "ModelList" and the row's adapter position.
 */
package com.zalsabex.user.gccAuto.adapters

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.activities.SearchCarActivity
import com.zalsabex.user.gccAuto.apiServices.modelClass.Response

class SearchAdapter(private val results: ArrayList<Response>) :
    RecyclerView.Adapter<SearchAdapter.ViewHolder>() {
    // Inflates the cell layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.car_list_class_recycler_view_items, parent, false)
        return ViewHolder(view)
    }

    // Binds each item in the ArrayList to a view
    override fun onBindViewHolder(holder: SearchAdapter.ViewHolder, position: Int) {
        // The position is handed to the holder so the click can send it as the "position" extra.
        // It is the position at bind time.
        holder.bindItems(results[position], position)
    }

    // Gets the number of items in the list
    override fun getItemCount(): Int {
        return results.size
    }

    // Holds the views for adding it to image and text
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(result: Response, position: Int) {
            itemView.findViewById<MaterialTextView>(R.id.className_TV_CarClass).text = result.title
            // The listener is replaced on every bind, so a recycled row opens only the result it
            // now shows.
            itemView.setOnClickListener { v: View? ->
                if (result.extra == "2") {
                    val intent = Intent(itemView.context, SearchCarActivity::class.java)
                    val args = Bundle()
                    // "ModelList" is always an empty list here, so the receiving screen gets only
                    // the position alongside it.
                    args.putParcelableArrayList("ModelList", ArrayList())
                    args.putInt("position", position)
                    intent.putExtras(args)
                    intent.putExtra("BrandName", result.title)
                    intent.putExtra("modelId", result.id)
                    // makeId is empty because this branch treats the id as a model id.
                    intent.putExtra("makeId", "")
                    itemView.context.startActivity(intent)
                } else if (result.extra == "1") {
                    val intent = Intent(itemView.context, SearchCarActivity::class.java)
                    val args = Bundle()
                    args.putParcelableArrayList("ModelList", ArrayList())
                    args.putInt("position", position)
                    intent.putExtras(args)
                    intent.putExtra("BrandName", result.title)
                    intent.putExtra("modelId", "")
                    intent.putExtra("makeId", result.id)
                    itemView.context.startActivity(intent)
                }
            }
        }
    }
}
