/*
 * Lists showrooms, with each row showing the showroom's image, loaded by Glide, and its title.
 * Tapping a row opens OwnerProfileActivity and passes the showroom's id as "DealerId". The list
 * passed in is only read, never changed.
 */
package com.zalsabex.user.gccAuto.adapters

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.textview.MaterialTextView
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.activities.OwnerProfileActivity
import com.zalsabex.user.gccAuto.apiServices.modelClass.ResponseXXXXX

class ShowroomListAdapter(private val showrooms: List<ResponseXXXXX>) :
    RecyclerView.Adapter<ShowroomListAdapter.ViewHolder>() {

    // Gets the number of items in the list
    override fun getItemCount(): Int {
        return showrooms.size
    }

    // Inflates the cell layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShowroomListAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.showroom_homepage_recycler_items, parent, false)
        return ViewHolder(view)
    }

    // Binds each item in the list to a view
    override fun onBindViewHolder(holder: ShowroomListAdapter.ViewHolder, position: Int) {
        holder.bindItems(showrooms[position])
    }

    // Holds the views for adding it to image and text
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(showroom: ResponseXXXXX) {
            // When this check fails nothing is written, so a recycled row keeps the image, title
            // and click target of an earlier showroom.
            if (!showroom.equals(null)) {
                Glide.with(itemView.context).load(showroom.image).into(itemView.findViewById<ImageView>(
                    R.id.gridViewRV_item_image_Showroom))
                    itemView.findViewById<MaterialTextView>(R.id.gridViewRV_item_title_Showroom).text = showroom.title
                // The listener is set again on each bind and captures this showroom, so a recycled
                // row opens the showroom it currently shows. The tapped view's context starts the
                // activity.
                itemView.setOnClickListener { v: View ->
                    val intent = Intent(v.context, OwnerProfileActivity::class.java)
                    intent.putExtra("DealerId", showroom.id)
                    v.context.startActivity(intent)
                }
            }
        }
    }

}
