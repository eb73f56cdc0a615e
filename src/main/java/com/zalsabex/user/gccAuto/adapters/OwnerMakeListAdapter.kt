/*
 * Shows a grid of make logos for one dealer. Each OwnerMake is bound to a card from
 * car_list_recycler_items, and tapping the card opens SearchCarActivity with the make's title and
 * id plus the dealerId given to the adapter. The adapter passes dealerId unchanged into every
 * bindItems call.
 */
package com.zalsabex.user.gccAuto.adapters

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.activities.SearchCarActivity
import com.zalsabex.user.gccAuto.apiServices.modelClass.OwnerMake

class OwnerMakeListAdapter(private val makes: List<OwnerMake>, val dealerId: String) : RecyclerView.Adapter<OwnerMakeListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.car_list_recycler_items, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(makes[position], dealerId)
    }

    override fun getItemCount(): Int {
        return makes.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(make: OwnerMake, dealerId: String) {

            Glide.with(itemView.context).load(make.image).into(itemView.findViewById(R.id.make_logo) as ImageView)

            // The listener closes over this bind's make and dealerId, and each bind replaces it,
            // so the extras match the card shown.
            itemView.setOnClickListener {
                val intent = Intent(itemView.context, SearchCarActivity::class.java)
                val bundle = Bundle()
                val logoModelArraylist: ArrayList<Parcelable> = ArrayList()
                bundle.putParcelableArrayList("ModelList", logoModelArraylist)
                // position is the holder's own position property, read when the click happens
                // rather than when the card was bound.
                bundle.putInt("position", position)
                intent.putExtras(bundle)

                intent.putExtra("BrandName", make.title)
                intent.putExtra("modelId", "")
                intent.putExtra("makeId", make.id)
                intent.putExtra("dealerId", dealerId)
                intent.putExtra("closeId", "0")
                itemView.context.startActivity(intent)
            }
        }
    }
}
