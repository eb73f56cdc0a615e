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
import com.zalsabex.user.gccAuto.apiServices.modelClass.ResponseX
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Adapter for a fixed list of related cars. The list is only read here, so the item count is its
 * size.
 */
class RelatedCarAdapter(private val cars: List<ResponseX>) :
    RecyclerView.Adapter<RelatedCarAdapter.ViewHolder>() {

    // Gets the number of items in the list
    override fun getItemCount(): Int {
        return cars.size
    }

    // Inflates the cell layout from xml when needed
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelatedCarAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.homepage_recycler_items, parent, false)
        return ViewHolder(view)
    }

    // Binds each item in the list to a view
    override fun onBindViewHolder(holder: RelatedCarAdapter.ViewHolder, position: Int) {
        holder.bindItems(cars[position])
    }

    // Holds the views for adding it to image and text
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each field below, but the mileage and the colour dots, is written only when its check
         * passes. Otherwise the recycled view keeps whatever an earlier item put there.
         */
        fun bindItems(car: ResponseX) {
            if (!car.equals(null)) {
                Glide.with(itemView.context).load(car.image).into(itemView.findViewById<ImageView>(
                    R.id.gridViewRV_item_image))
                // conditions is a string code. "1" shows the new label in white text, and "2"
                // shows the used label on a grey background in black text. Any other value leaves
                // the label as it was.
                if (car.conditions == "1") {
                    itemView.findViewById<MaterialTextView>(R.id.gridViewRV_item_newOrOld).text =
                        itemView.resources.getString(R.string.neww)
                    itemView.findViewById<MaterialTextView>(
                        R.id.gridViewRV_item_newOrOld
                    ).setBackgroundResource(R.drawable.pink_back_ground)
                    itemView.findViewById<MaterialTextView>(R.id.gridViewRV_item_newOrOld)
                        .setTextColor(Color.parseColor("#FFFFFF"))
                } else if (car.conditions == "2") {
                    itemView.findViewById<MaterialTextView>(R.id.gridViewRV_item_newOrOld).text =
                        itemView.resources.getString(R.string.used)
                    itemView.findViewById<MaterialTextView>(R.id.gridViewRV_item_newOrOld)
                        .setBackgroundResource(R.drawable.grey_back_ground)
                    itemView.findViewById<MaterialTextView>(R.id.gridViewRV_item_newOrOld)
                        .setTextColor(Color.parseColor("#000000"))
                }
                if (!car.title.equals(null)) {
                    itemView.findViewById<MaterialTextView>(R.id.gridViewRV_item_modelName).text =
                        car.model
                }
                if (!car.title.equals(null)) {
                    itemView.findViewById<MaterialTextView>(R.id.gridViewRV_item_makeName).text =
                        car.make
                }
                if (!car.year.equals(null)) {
                    itemView.findViewById<MaterialTextView>(R.id.gridViewRV_item_featured).text =
                        car.year
                }
                if (!car.currency.equals(null)) {
                    itemView.findViewById<MaterialTextView>(R.id.gridViewRV_item_currency).text =
                        car.currency
                }
                if (!car.price.equals(null)) {
                    itemView.findViewById<MaterialTextView>(R.id.gridViewRV_item_price).text =
                        car.price
                }
                // Tapping the row opens CarDetailsActivity and passes this item's id under the
                // "Id" extra.
                itemView.setOnClickListener { v: View? ->
                    val intent = Intent(itemView.context, CarDetailsActivity::class.java)
                    intent.putExtra("Id", car.id)
                    itemView.context.startActivity(intent)
                }
                // Null or empty mileage empties the view. Otherwise the value is followed by a
                // space and the km string, so "12000" becomes "12000 " plus that text.
                if (!car.mileage.isNullOrEmpty()) {
                    itemView.findViewById<MaterialTextView>(R.id.gridViewRV_item_mileage).text =
                        car.mileage + " " + itemView.context.getString(R.string.km)
                } else {
                    itemView.findViewById<MaterialTextView>(R.id.gridViewRV_item_mileage).text = ""
                }
                // Each bind clears the dot first. A single space, null and empty are skipped, and
                // so is any value whose first character is not '#'. A value starting with '#' that
                // Color.parseColor cannot read (it takes #RRGGBB or #AARRGGBB) leaves it clear.
                itemView.findViewById<CircleImageView>(R.id.gridViewRV_item_extetrior).background = null
                if (car.exterior!=" ") {
                    if (!car.exterior.isNullOrEmpty() && !car.exterior.equals(null) && car.exterior.get(
                            0
                        ).toString() == "#"
                    ) {
                        itemView.findViewById<CircleImageView>(R.id.gridViewRV_item_extetrior).setBackgroundColor(
                            try { Color.parseColor(car.exterior) } catch (e: IllegalArgumentException) { Color.TRANSPARENT }
                        )
                    }
                }
                // Interior colour follows the same rules as exterior: only values starting with
                // '#' are parsed, and malformed hex leaves the dot clear.
                itemView.findViewById<CircleImageView>(R.id.gridViewRV_item_inetrior).background = null
                if (car.interior != " ") {
                    if (!car.interior.isNullOrEmpty() && !car.interior.equals(null) && car.interior.get(
                            0
                        ).toString() == "#"
                    ) {
                        itemView.findViewById<CircleImageView>(R.id.gridViewRV_item_inetrior).setBackgroundColor(
                            try { Color.parseColor(car.interior) } catch (e: IllegalArgumentException) { Color.TRANSPARENT }
                        )
                    }
                }
            }
        }
    }
}
