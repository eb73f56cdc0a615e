package com.zalsabex.user.gccAuto.activities

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

import com.zalsabex.user.gccAuto.R

class ExteriorColourSpinnerSelectedListener(private val activity: EditPostActivity) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // In the first data entry, detail 3 holds the exterior colour options,
        // and the spinner position picks the option. The chosen id is also written back as value.
        activity.cylinderId = activity.data.get(0).sub_category[0].detail[3].option[activity.findViewById<Spinner>(R.id.exterior_colour_ET_EAP).selectedItemPosition].id
        activity.data.get(0).sub_category[0].detail[3].value = activity.cylinderId
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
    }
}
