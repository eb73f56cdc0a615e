/*
 * Writes the id of the option picked in the car_specs_ET_AAP spinner into activity.carSpecsId and
 * into the value of detail entry 1 of the first sub-category.
 */
package com.zalsabex.user.gccAuto.activities

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

import com.zalsabex.user.gccAuto.R

class CarSpecsSpinnerListener(private val activity: AddPostActivity) :
    AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // The spinner position indexes the option list directly, so position 2 stores
        // option[2].id.
        activity.carSpecsId =
            activity.data[0].sub_category[0].detail[1].option.get(activity.findViewById<Spinner>(R.id.car_specs_ET_AAP).selectedItemPosition).id
        activity.data[0].sub_category[0].detail.get(1).value = activity.carSpecsId
    }
}
