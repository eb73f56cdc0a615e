package com.zalsabex.user.gccAuto.activities

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

import com.zalsabex.user.gccAuto.R

class CylinderSpinnerSelectedListener(private val activity: EditPostActivity) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // In the first data entry, detail 5 holds the cylinder options, and the
        // spinner position picks the option directly. The chosen id is also written back as value.
        activity.cylinderId = activity.data.get(0).sub_category[0].detail[5].option[activity.findViewById<Spinner>(R.id.noOfCylinders_ET_EAP).selectedItemPosition].id
        activity.data.get(0).sub_category[0].detail[5].value = activity.cylinderId
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
    }
}
