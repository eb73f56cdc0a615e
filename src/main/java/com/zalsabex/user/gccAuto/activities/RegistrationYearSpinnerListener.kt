/*
 * Records the chosen registration year twice: its displayed text goes in registrationYearId, and
 * its zero-based spinner position, as a string, goes in yearId.
 */
package com.zalsabex.user.gccAuto.activities

import android.view.View
import android.widget.AdapterView

class RegistrationYearSpinnerListener(private val activity: AddPostActivity) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        activity.registrationYearId = parent.getItemAtPosition(position).toString()
        activity.yearId = position.toString()
    }
}
