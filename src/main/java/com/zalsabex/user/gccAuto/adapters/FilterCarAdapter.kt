/*
 * Shows vehicles as cards, one per VehicleList entry, and opens a details screen for the tapped
 * car. onCreateViewHolder inflates the homepage item layout, and onBindViewHolder hands the entry
 * at that position to ViewHolder.bindItems. bindItems fills in the image, condition badge, names,
 * year, price, currency, mileage and two colour dots. The list is used as given and is never
 * changed, so getItemCount is its fixed size. Views are looked up by id on every bind rather than
 * cached in the holder.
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
import com.zalsabex.user.gccAuto.apiServices.modelClass.VehicleList
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Holds the list passed in. Nothing here replaces the list or notifies changes, so a different
 * list needs a new adapter.
 */
class FilterCarAdapter(private val cars: List<VehicleList>) :
    RecyclerView.Adapter<FilterCarAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterCarAdapter.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.homepage_recycler_items,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: FilterCarAdapter.ViewHolder, position: Int) {
        holder.bindItems(cars[position])

    }

    override fun getItemCount(): Int {
        return cars.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(car: VehicleList) {
            if (!car.equals(null)) {
                // Glide loads car.image in the background and puts it into the card image once
                // loaded; the request is tied to the item view's context.
                Glide.with(itemView.context)
                    .load(car.image)
                    .into(itemView.findViewById(R.id.gridViewRV_item_image) as ImageView)


                // Conditions are compared as strings: "1" gives the new label on the pink
                // background, and "2" gives the used label on the grey one. Any other value,
                // including null, changes nothing, so the badge keeps whatever text, background
                // and colour the view already had.
                if (car.conditions == "1") {

                    (itemView.findViewById(R.id.gridViewRV_item_newOrOld) as MaterialTextView).setText(
                        R.string.neww
                    )
                    (itemView.findViewById(R.id.gridViewRV_item_newOrOld) as MaterialTextView).setBackgroundResource(
                        R.drawable.pink_back_ground
                    )
                    (itemView.findViewById(R.id.gridViewRV_item_newOrOld) as MaterialTextView).setTextColor(
                        Color.parseColor(
                            "#FFFFFF"
                        )
                    )

                } else if (car.conditions == "2") {

                    (itemView.findViewById(R.id.gridViewRV_item_newOrOld) as MaterialTextView).setText(
                        R.string.used
                    )
                    (itemView.findViewById(R.id.gridViewRV_item_newOrOld) as MaterialTextView).setBackgroundResource(
                        R.drawable.grey_back_ground
                    )
                    (itemView.findViewById(R.id.gridViewRV_item_newOrOld) as MaterialTextView).setTextColor(
                        Color.parseColor(
                            "#000000"
                        )
                    )

                }

                if (!car.title.equals(null)) {
                    (itemView.findViewById(R.id.gridViewRV_item_modelName) as MaterialTextView).text =
                        car.model

                }

                if (!car.title.equals(null)) {
                    (itemView.findViewById(R.id.gridViewRV_item_makeName) as MaterialTextView).text =
                        car.make

                }

                // Year, price and currency are copied as plain strings. A null value leaves that
                // field as it was instead of clearing it.
                if (!car.year.equals(null)) {
                    (itemView.findViewById(R.id.gridViewRV_item_featured) as MaterialTextView).text =
                        car.year

                }

                if (!car.price.equals(null)) {
                    (itemView.findViewById(R.id.gridViewRV_item_price) as MaterialTextView).text =
                        car.price

                }

                if (!car.currency.equals(null)) {
                    (itemView.findViewById(R.id.gridViewRV_item_currency) as MaterialTextView).text =
                        car.currency

                }

                // Mileage is emptied when null or empty. Otherwise the text is the mileage, a
                // space, then the R.string.km text, e.g. "12000 " followed by that unit.
                if (!car.mileage.isNullOrEmpty()) {
                    (itemView.findViewById(R.id.gridViewRV_item_mileage) as MaterialTextView).text =
                        car.mileage + " " + itemView.context.getString(R.string.km)
                } else {
                    (itemView.findViewById(R.id.gridViewRV_item_mileage) as MaterialTextView).text = ""
                }


                // A single space means no colour, and each bind clears the dot first. Only values
                // starting with "#" reach Color.parseColor; a string it cannot parse, such as
                // "#FFF", leaves the dot clear.
                (itemView.findViewById(R.id.gridViewRV_item_extetrior) as CircleImageView).background = null
                if (car.exterior == " ") {

                } else {
                    // A non-empty value is applied only when its first character is "#". Anything
                    // else, such as a colour name, leaves the dot cleared.
                    if (!car.exterior.isNullOrEmpty()) {
                        if (car.exterior!![0].toString() == "#") {
                            (itemView.findViewById(R.id.gridViewRV_item_extetrior) as CircleImageView).setBackgroundColor(
                                try { Color.parseColor(car.exterior) } catch (e: IllegalArgumentException) { Color.TRANSPARENT }
                            );
                        }
                    }
                }

                (itemView.findViewById(R.id.gridViewRV_item_inetrior) as CircleImageView).background = null
                // The interior dot follows the same rules as the exterior dot above: a single
                // space or an empty value leaves it clear, and only "#" values that parse set a
                // colour.
                if (car.interior == " ") {

                } else {
                    if (!car.interior.isNullOrEmpty()) {
                        if (car.interior!![0].toString() == "#") {
                            (itemView.findViewById(R.id.gridViewRV_item_inetrior) as CircleImageView).setBackgroundColor(
                                try { Color.parseColor(car.interior) } catch (e: IllegalArgumentException) { Color.TRANSPARENT }
                            );
                        }
                    }
                }

                // The listener is set again on every bind, so a recycled card opens the car it now
                // shows. CarDetailsActivity receives car.id under the "Id" key.
                itemView.setOnClickListener {
                    var intent = Intent(itemView.context, CarDetailsActivity::class.java)
                    intent.putExtra("Id", car.id)
                    itemView.context.startActivity(intent)
                }


            }
        }
    }

}
