/*
 * Stores the id of the option picked in the noOfCylinders_ET_AAP spinner in activity.cylinderId
 * and copies it into the value of detail entry 5 of the first sub-category.
 */
package com.zalsabex.user.gccAuto.activities

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

import com.zalsabex.user.gccAuto.R

class CylinderSpinnerListener(private val activity: AddPostActivity) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Position n selects option[n], so the option list must match the spinner's item order.
        activity.cylinderId = activity.data[0].sub_category[0].detail[5].option.get(activity.findViewById<Spinner>(
            R.id.noOfCylinders_ET_AAP).selectedItemPosition).id
activity.data[0].sub_category[0].detail.get(5).value=activity.cylinderId
    }
}
