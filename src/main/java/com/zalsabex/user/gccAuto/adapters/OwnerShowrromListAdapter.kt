/*
 * Binds a dealer's showroom cars into the same card layout the latest-cars grid uses.
 * onBindViewHolder hands the Showroom at each position to ViewHolder.bindItems. That method loads
 * the image, sets make, model, a combined price text, the condition badge, the featured view's
 * visibility and mileage, and makes a tap open CarDetailsActivity with the car's id. Reused cards
 * keep whatever a branch here does not overwrite.
 */
package com.zalsabex.user.gccAuto.adapters

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.textview.MaterialTextView
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.activities.CarDetailsActivity
import com.zalsabex.user.gccAuto.apiServices.modelClass.Showroom

class OwnerShowrromListAdapter(private val cars: List<Showroom>) : RecyclerView.Adapter<OwnerShowrromListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val v = LayoutInflater.from(parent.context).inflate(R.layout.homepage_recycler_items, parent, false)

        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.bindItems(cars[position])
    }

    override fun getItemCount(): Int {
        return cars.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(car: Showroom) {

            Glide.with(itemView.context).load(car.image).into(itemView.findViewById(R.id.gridViewRV_item_image) as ImageView)


            if (!car.title.equals(null)) {
                (itemView.findViewById(R.id.gridViewRV_item_modelName) as MaterialTextView).setText(car.model)
            }

            if (!car.title.equals(null)) {
                (itemView.findViewById(R.id.gridViewRV_item_makeName) as MaterialTextView).setText(car.make)
            }

            (itemView.findViewById(R.id.gridViewRV_item_price) as MaterialTextView).setText(car.currency +" "+car.price)

            // The new badge here takes the pink_red colour resource as its background, not a
            // drawable, while "2" uses the grey drawable; other values change nothing.
            if (car.conditions == "1") {
                (itemView.findViewById(R.id.gridViewRV_item_newOrOld) as MaterialTextView).setText(R.string.neww)
                (itemView.findViewById(R.id.gridViewRV_item_newOrOld) as MaterialTextView).setBackgroundResource(R.color.pink_red)
                (itemView.findViewById(R.id.gridViewRV_item_newOrOld) as MaterialTextView).setTextColor(Color.parseColor("#FFFFFF"))
            } else if (car.conditions == "2") {
                (itemView.findViewById(R.id.gridViewRV_item_newOrOld) as MaterialTextView).setText(R.string.used)
                (itemView.findViewById(R.id.gridViewRV_item_newOrOld) as MaterialTextView).setBackgroundResource(R.drawable.grey_back_ground)
                (itemView.findViewById(R.id.gridViewRV_item_newOrOld) as MaterialTextView).setTextColor(Color.parseColor("#000000"))
            }

            // featured "0" hides the view and "1" shows it; any other value keeps the visibility a
            // previous car left.
            if (car.featured == "0") {
                (itemView.findViewById(R.id.gridViewRV_item_featured) as MaterialTextView).visibility = View.GONE
            } else if (car.featured == "1") {
                (itemView.findViewById(R.id.gridViewRV_item_featured) as MaterialTextView).visibility = View.VISIBLE
            }

            // Mileage is shown as given, with no unit appended.
            if (!car.mileage.equals(null)) {
                (itemView.findViewById(R.id.gridViewRV_item_mileage) as MaterialTextView).setText(car.mileage)
            }

            // The car's id goes to CarDetailsActivity under the key "Id"; the listener is replaced
            // on each bind.
            itemView.setOnClickListener {
                val intent = Intent(itemView.context, CarDetailsActivity::class.java)

                intent.putExtra("Id", car.id)
                itemView.context.startActivity(intent)
            }
        }
    }
}
