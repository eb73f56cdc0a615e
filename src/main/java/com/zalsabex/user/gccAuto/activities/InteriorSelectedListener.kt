/*
 * Stores the id of the chosen interior option on the search screen, taken from the interior list
 * in the response.
 */
package com.zalsabex.user.gccAuto.activities

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.apiServices.modelClass.FilterListCarResponse

internal class InteriorSelectedListener(private val activity: SearchCarActivity,private val response: FilterListCarResponse): AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Position 0 clears the filter. Any other position indexes response.interior directly with
        // the spinner's current selection, with no offset applied.
        if (position > 0) {
            activity.interiorId = response.interior.get(activity.findViewById<Spinner>(R.id.inetrior_Spnr_Fl).selectedItemPosition).id
        } else {
            activity.interiorId = ""
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {}
}
