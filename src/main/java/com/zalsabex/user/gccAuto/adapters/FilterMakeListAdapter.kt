/*
 * Shows one logo row per Make and, when a row is tapped, moves on to the class list for that make.
 * onBindViewHolder loads the logo with Glide, sets the click handler and picks the row background.
 * The background depends on selectedItemPosition, the one piece of state shared between binds. A
 * tap records the position, starts CarClassListActivity and closes the current screen.
 */
package com.zalsabex.user.gccAuto.adapters

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.activities.CarClassListActivity
import com.zalsabex.user.gccAuto.apiServices.modelClass.Make
import android.view.View

class FilterMakeListAdapter(private val makes: List<Make>) :
    RecyclerView.Adapter<FilterMakeListAdapter.ViewHolder>() {


    /**
     * NO_POSITION (-1) means no row is selected, since real positions start at 0.
     */
    private var selectedItemPosition = RecyclerView.NO_POSITION
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.car_list_recycler_items,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = makes[position]
        Glide.with(holder.itemView.context).load(item.image)
            .into((holder.itemView.findViewById(R.id.make_logo)) as ImageView)

        // The handler captures position at bind time. It sends the make's model list as a
        // parcelable list under "ModelList" and the make's title under "brandName". The cast
        // requires the item view's context to be an Activity.
        holder.itemView.setOnClickListener {
            selectedItemPosition = position
            val intent = Intent(
                holder.itemView.context,
                CarClassListActivity::class.java
            )

            val bundle = Bundle()
            bundle.putParcelableArrayList("ModelList", item.model)
            intent.putExtra("brandName", item.title)
            intent.putExtras(bundle)
            holder.itemView.context.startActivity(intent)
            (holder.itemView.context as Activity).finish()
        }

        // Only the row whose position equals selectedItemPosition gets the red box. Every other
        // row gets the white background, and so does every row while the value is NO_POSITION.
        if (selectedItemPosition == position) {
            // Mark this item as selected
            holder.itemView.setBackgroundResource(R.drawable.red_box_bg)

        } else {
            // Mark this item as not selected
            holder.itemView.setBackgroundResource(R.drawable.medium_white_bg)
        }

    }

    override fun getItemCount(): Int {
        return makes.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems() {}
    }
}
