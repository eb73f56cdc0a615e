/*
 * Shows a read-only list of feature rows, where each DetailX puts a title and a value into two
 * text views. onBindViewHolder passes the entry at that position to bindItems, and the size of the
 * list given at construction is the item count.
 */
package com.zalsabex.user.gccAuto.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.apiServices.modelClass.DetailX

class HeaderFeatureRVAdapter(private val features: List<DetailX>) :
    RecyclerView.Adapter<HeaderFeatureRVAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderFeatureRVAdapter.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.feature_layout_list,
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: HeaderFeatureRVAdapter.ViewHolder, position: Int) {
        holder.bindItems(features[position])

    }

    override fun getItemCount(): Int {
        return features.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Both texts are set on every bind, so a recycled row shows only the current feature's
         * title and value.
         */
        fun bindItems(feature: DetailX) {
            if (!feature.equals(null)) {
                (itemView.findViewById(R.id.title_TV_FLL) as TextView).text = feature.title
                (itemView.findViewById(R.id.value_TV_FLL) as TextView).text = feature.value
            }
        }
    }
}
