/*
 * Maps the exterior_colour_ET_AAP spinner's selected position to an option id from detail entry 3
 * of the first sub-category and saves it as that entry's value.
 */
package com.zalsabex.user.gccAuto.activities

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

import com.zalsabex.user.gccAuto.R

class ExteriorColourSpinnerListener(private val activity: AddPostActivity) :
    AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        activity.cylinderId =
            activity.data[0].sub_category[0].detail[3].option.get(activity.findViewById<Spinner>(R.id.exterior_colour_ET_AAP).selectedItemPosition).id
        // For example, position 0 saves option[0].id into detail[3].value.
        activity.data[0].sub_category[0].detail.get(3).value = activity.cylinderId
    }
}
