/*
 * Stores the id of the option picked in the horsePower_ET_AAP spinner in activity.horsepowerId and
 * mirrors it into detail entry 2 of the first sub-category.
 */
package com.zalsabex.user.gccAuto.activities

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

import com.zalsabex.user.gccAuto.R

class HorsepowerSpinnerListener(private val activity: AddPostActivity) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onItemSelected(
        parent: AdapterView<*>,
        view: View,
        position: Int,
        id: Long
    ) {
        // Position n reads option[n].id; an option list shorter than the spinner's item list
        // throws.
        activity.horsepowerId=activity.data[0].sub_category[0].detail[2].option.get(activity.findViewById<Spinner>(R.id.horsePower_ET_AAP).selectedItemPosition ).id
        activity.data[0].sub_category[0].detail.get(2).value=activity.horsepowerId
    }
}
