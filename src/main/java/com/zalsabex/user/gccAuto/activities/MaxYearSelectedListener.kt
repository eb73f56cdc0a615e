/*
 * Saves the selected spinner item's text as the maximum year filter. The value is replaced on
 * every selection, and nothing happens when the selection clears.
 */
package com.zalsabex.user.gccAuto.activities

import android.view.View
import android.widget.AdapterView

class MaxYearSelectedListener(private val activity: SearchCarActivity, ): AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        activity.filterMaxYear = parent.getItemAtPosition(position).toString()
    }

    override fun onNothingSelected(parent: AdapterView<*>) {}
}
