package com.zalsabex.user.gccAuto.activities

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

import com.zalsabex.user.gccAuto.R

class CarSpecsSpinnerSelectedListener(private val activity: EditPostActivity) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // In the first data entry, detail 1 holds the car spec options, and the
        // spinner position picks the option. The chosen id is also written back as value.
        activity.carSpecsId = activity.data.get(0).sub_category[0].detail[1].option[activity.findViewById<Spinner>(R.id.car_specs_ET_EAP).selectedItemPosition].id
        activity.data.get(0).sub_category[0].detail[1].value = activity.carSpecsId
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
    }
}
