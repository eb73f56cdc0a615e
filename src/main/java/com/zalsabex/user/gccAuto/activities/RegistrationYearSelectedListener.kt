/*
 * Records the chosen registration year on the edit activity: the item's text goes to
 * registrationYearId and its position, as a string, to yearId.
 */
package com.zalsabex.user.gccAuto.activities

import android.view.View
import android.widget.AdapterView

class RegistrationYearSelectedListener(private val activity: EditPostActivity) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

        activity.registrationYearId = parent.getItemAtPosition(position).toString()
        activity.yearId = position.toString()
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
    }
}
