package com.zalsabex.user.gccAuto.activities

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

import com.zalsabex.user.gccAuto.R

class HorsepowerSpinnerSelectedListener(private val activity: EditPostActivity) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // In the first data entry, detail 2 holds the horsepower options, and the
        // spinner position picks the option directly. The chosen id is also written back as value.
        activity.horsepowerId = activity.data.get(0).sub_category[0].detail[2].option[activity.findViewById<Spinner>(R.id.horsePower_ET_EAP).selectedItemPosition].id
        activity.data.get(0).sub_category[0].detail[2].value = activity.horsepowerId
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
    }

}
