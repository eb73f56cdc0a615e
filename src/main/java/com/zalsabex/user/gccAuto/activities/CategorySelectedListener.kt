/*
 * Turns the category spinner position into the category id kept on the search screen.
 */
package com.zalsabex.user.gccAuto.activities

import android.view.View
import android.widget.AdapterView

class CategorySelectedListener(private val activity: SearchCarActivity): AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Position 1 gives "2" and position 2 gives "1"; position 0 and any other position clear
        // the filter to "".
        activity.filterCategoryId = when(position){
            1 -> "2"
            2 -> "1"
            else -> ""
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {}
}
