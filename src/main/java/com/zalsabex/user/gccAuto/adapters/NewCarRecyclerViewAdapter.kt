/*
 * Fills each card of the latest-cars grid from one LatestCar. RecyclerView asks onCreateViewHolder
 * for a card inflated from homepage_recycler_items, then onBindViewHolder passes the car at that
 * position to ViewHolder.bindItems. bindItems writes the image, condition badge, texts, mileage
 * and colour swatches, and sets a click that opens CarDetailsActivity for that car's id. Cards are
 * reused, so a bind only overwrites the views it sets on the path it takes. getItemCount bounds
 * every position.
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
import com.zalsabex.user.gccAuto.apiServices.modelClass.LatestCar

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Adapter for the latest-cars grid. Items are read from cars by position and are never
 * modified here.
 */
class NewCarRecyclerViewAdapter(private val cars: List<LatestCar>) :
    RecyclerView.Adapter<NewCarRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // attachToRoot is false because RecyclerView attaches the card itself, but parent still
        // supplies the layout params.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.homepage_recycler_items, parent, false)

        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // position lies in 0 until cars.size, as reported by getItemCount; an empty list means no
        // binds happen.
        holder.bindItems(cars[position])
    }

    override fun getItemCount(): Int {
        return cars.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(car: LatestCar) {
            // Glide ties the request to the card's context and replaces any load still pending on
            // this ImageView from a previous car.
            Glide.with(itemView.context).load(car.image).into(itemView.findViewById<View>(R.id.gridViewRV_item_image) as ImageView)

            // Condition "1" gives the new badge on a pink background with white text, and "2"
            // gives the used badge on grey with black text; any other value leaves the badge as
            // the last car bound to this card set it.
            if (car.conditions == "1") {
                (itemView.findViewById(R.id.gridViewRV_item_newOrOld) as MaterialTextView).setText(R.string.neww)
                (itemView.findViewById(R.id.gridViewRV_item_newOrOld) as MaterialTextView).setBackgroundResource(R.drawable.pink_back_ground)
                (itemView.findViewById(R.id.gridViewRV_item_newOrOld) as MaterialTextView).setTextColor(Color.parseColor("#FFFFFF"))
            } else if (car.conditions == "2") {
                (itemView.findViewById(R.id.gridViewRV_item_newOrOld) as MaterialTextView).setText(R.string.used)
                (itemView.findViewById(R.id.gridViewRV_item_newOrOld) as MaterialTextView).setBackgroundResource(R.drawable.grey_back_ground)
                (itemView.findViewById(R.id.gridViewRV_item_newOrOld) as MaterialTextView).setTextColor(Color.parseColor("#000000"))
            }

            if (!car.title.equals(null)) {
                (itemView.findViewById(R.id.gridViewRV_item_modelName) as MaterialTextView).setText(car.model)
            }

            if (!car.title.equals(null)) {
                (itemView.findViewById(R.id.gridViewRV_item_makeName) as MaterialTextView).setText(car.make)
            }

            // The year is written into the view with id gridViewRV_item_featured.
            if (!car.year.equals(null)) {
                (itemView.findViewById(R.id.gridViewRV_item_featured) as MaterialTextView).setText(car.year)
            }

            // Currency and price go into separate views as given, with no formatting.
            if (!car.currency.equals(null)) {
                (itemView.findViewById(R.id.gridViewRV_item_currency) as MaterialTextView).setText(car.currency)
            }

            if (!car.price.equals(null)) {
                (itemView.findViewById(R.id.gridViewRV_item_price) as MaterialTextView).setText(car.price)
            }

            // Setting the listener on each bind replaces the previous one, so a click always opens
            // the car now shown, passed to CarDetailsActivity by its id under the key "Id".
            itemView.setOnClickListener {
                val intent = Intent(itemView.context, CarDetailsActivity::class.java)
                intent.putExtra("Id", car.id)
                itemView.context.startActivity(intent)
            }

            // Mileage is shown as the raw value, a space and the localized unit, e.g. "12000 km".
            // Null or empty mileage empties the view, which a reused card may still fill.
            if (car.mileage == null || car.mileage.isEmpty()) {
                (itemView.findViewById(R.id.gridViewRV_item_mileage) as MaterialTextView).text = ""
            } else {
                (itemView.findViewById(R.id.gridViewRV_item_mileage) as MaterialTextView).setText(car.mileage + " " + itemView.context.getString(R.string.km))
            }

            // Only values starting with "#" reach Color.parseColor; one it cannot parse (such as
            // "#FFF") gives a clear swatch. A single space, null or empty value leaves the swatch
            // clear, as each bind clears it first.
            (itemView.findViewById(R.id.gridViewRV_item_extetrior) as CircleImageView).background = null
            if (car.exterior != " ") {
                if (car.exterior.isNullOrEmpty() || car.exterior.equals(null)) {
                } else {
                    if (car.exterior[0].toString() == "#") {
                        (itemView.findViewById(R.id.gridViewRV_item_extetrior) as CircleImageView).setBackgroundColor(try { Color.parseColor(car.exterior) } catch (e: IllegalArgumentException) { Color.TRANSPARENT })
                    }
                }
            }

            (itemView.findViewById(R.id.gridViewRV_item_inetrior) as CircleImageView).background = null
            // The interior swatch follows the same steps as the exterior one above.
            if (car.interior != " ") {
                if (car.interior.isNullOrEmpty() || car.interior.equals(null)) {
                } else {
                    if (car.interior[0].toString() == "#") {
                        (itemView.findViewById(R.id.gridViewRV_item_inetrior) as CircleImageView).setBackgroundColor(try { Color.parseColor(car.interior) } catch (e: IllegalArgumentException) { Color.TRANSPARENT })
                    }
                }
            }
        }
    }
}
