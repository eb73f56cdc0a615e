/*
 * Shows showrooms as cards with an image and a title, and opens the owner profile for the tapped
 * one. onCreateViewHolder inflates the showroom item layout, and onBindViewHolder hands the entry
 * at that position to bindItems. bindItems loads the image with Glide, sets the title and attaches
 * the click handler.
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
import com.zalsabex.user.gccAuto.apiServices.modelClass.ShowroomHomepage

class HomepageShowroomAdapter(private val showrooms: List<ShowroomHomepage>) :
    RecyclerView.Adapter<HomepageShowroomAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.showroom_homepage_recycler_items, parent, false)

        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(showrooms[position])
    }

    override fun getItemCount(): Int {
        return showrooms.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(showroom: ShowroomHomepage) {
            if (!showroom.equals(null)) {
                // Glide fetches showroom.image in the background and sets it into the card image
                // once it has loaded.
                Glide.with(itemView.context)
                    .load(showroom.image)
                    .into(itemView.findViewById(R.id.gridViewRV_item_image_Showroom) as ImageView)


                (itemView.findViewById(R.id.gridViewRV_item_title_Showroom) as MaterialTextView).text =
                    showroom.title



                // The handler is replaced on every bind, so a recycled card opens the showroom it
                // now shows. OwnerProfileActivity receives showroom.id under the "DealerId" key,
                // and the current screen stays open.
                itemView.setOnClickListener {
                    val intent = Intent(
                        itemView.context,
                        OwnerProfileActivity::class.java
                    )
                    intent.putExtra("DealerId", showroom.id)
                    itemView.context.startActivity(intent)
                }


            }
        }
    }
}
