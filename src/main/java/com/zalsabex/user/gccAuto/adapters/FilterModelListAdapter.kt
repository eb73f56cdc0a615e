/*
 * Lists the models of one make by title and opens the car search for the tapped model.
 * onBindViewHolder passes the model, the whole list and the position into bindItems, which sets
 * the title and a click handler. ViewHolder is an inner class so that the handler can read the
 * adapter's BrandName.
 */
package com.zalsabex.user.gccAuto.adapters

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.activities.SearchCarActivity
import com.zalsabex.user.gccAuto.apiServices.modelClass.Model

class FilterModelListAdapter(
    private val models: ArrayList<Model>,
    private val BrandName: String
) :
    RecyclerView.Adapter<FilterModelListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.car_list_class_recycler_view_items,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(models[position], models, position)
    }

    override fun getItemCount(): Int {
        return models.size
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bindItems(model: Model, models: ArrayList<Model>, position: Int) {
            (itemView.findViewById(R.id.className_TV_CarClass) as MaterialTextView).text = model.title
            itemView.setOnClickListener {
                val intent = Intent(
                    itemView.context,
                    SearchCarActivity::class.java
                )
                // The full model list and the tapped index travel together in the bundle, so the
                // search screen gets every model of the make and knows which one was chosen.
                // modelId and makeId repeat the chosen model's ids as separate extras.
                val bundle = Bundle()
                bundle.putParcelableArrayList("ModelList", models)
                bundle.putInt("position", position)
                intent.putExtras(bundle)
                // The "BrandName" extra is the make's name that this list was given.
                intent.putExtra("BrandName", BrandName)
                intent.putExtra("modelId", model.id)
                intent.putExtra("makeId", model.make_id)
                // The current screen is finished after the search starts, which requires the item
                // view's context to be an Activity.
                itemView.context.startActivity(intent)
                (itemView.context as Activity).finish()
            }

        }
    }


}
