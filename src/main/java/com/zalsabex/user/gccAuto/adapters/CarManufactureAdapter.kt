/*
 * Shows one brand's models as tappable rows, with exactly one row highlighted when
 * selectedItemPosition matches a bound position. Each bind sets the title, attaches a click
 * handler and paints the row red or grey by comparing its position with selectedItemPosition. A
 * tap stores the new position and reports make id, model id and brand-plus-title through
 * SubCategoryList. It then rebinds every row so the old highlight clears.
 */
package com.zalsabex.user.gccAuto.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.apiServices.modelClass.Model

/**
 * Lists the models of one brand and highlights a single row, starting at initialPosition; an index
 * outside the list highlights nothing until a tap.
 */
class CarManufactureAdapter(
    private val models: ArrayList<Model>,
    private val BrandName: String,
    initialPosition: Int,
    listener: SubCategoryList
) :
    RecyclerView.Adapter<CarManufactureAdapter.ViewHolder>() {
    val clickListener: SubCategoryList = listener
    /**
     * Shared by every row's click handler, so at most one bound position can equal it at a time.
     */
    private var selectedItemPosition: Int = initialPosition

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = LayoutInflater.from(parent.context)
            .inflate(R.layout.car_model_list_items, parent, false)

        return ViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val model: Model = models[position]

        holder.itemView.findViewById<MaterialTextView>(R.id.filter_model_title).text =
            model.title
        holder.itemView.setOnClickListener {
            selectedItemPosition = position
            // The third argument joins brand and title with a space, e.g. BrandName "Toyota" and
            // title "Camry" give "Toyota Camry".
            clickListener.onItemClick(model.make_id, model.id, BrandName + " " +model.title)
            // Rebinding all rows repaints both the previously highlighted row and the newly tapped
            // one.
            notifyDataSetChanged()
        }
        // Both branches set background and text colour, because a recycled view otherwise keeps
        // the look from its last bind.
        if (selectedItemPosition == position) {
            holder.itemView.setBackgroundResource(R.drawable.red_box_bg)

            holder.itemView.findViewById<MaterialTextView>(R.id.filter_model_title).setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.pink_red
                )
            )

        } else {
            holder.itemView.setBackgroundResource(R.drawable.box_bg)

            holder.itemView.findViewById<MaterialTextView>(R.id.filter_model_title).setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context,
                    R.color.grey_font
                )
            )
        }

    }

    override fun getItemCount(): Int {
        return models.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems() {

        }
    }

    /**
     * The adapter only calls this on a tap; what the ids are used for is up to the implementer.
     */
    interface SubCategoryList {
        fun onItemClick(make: String, model: String, brand: String)
    }
}
