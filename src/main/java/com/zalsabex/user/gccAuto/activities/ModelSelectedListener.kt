/*
 * Stores the id of the chosen model on the search screen. It reads the make at filterMakePos,
 * which MakeSelectedListener must set first.
 */
package com.zalsabex.user.gccAuto.activities

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.apiServices.modelClass.FilterListCarResponse

@Suppress("UNCHECKED_CAST")
internal class ModelSelectedListener(private val activity: SearchCarActivity, private val response: FilterListCarResponse): AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Position 0 is the prepended "view all" entry and clears the id. Position n picks model
        // n-1 of the current make, so position 2 gives model 1.
        activity.filterModelId = if (activity.findViewById<Spinner>(R.id.model_Spnr_Fl).selectedItemPosition > 0){
            parent.getItemAtPosition(position).toString()
            val selectedModel = response.make.get(activity.filterMakePos).model.get(activity.findViewById<Spinner>(R.id.model_Spnr_Fl).selectedItemPosition - 1)
            selectedModel.id
        } else {
            ""
        }
        }
    override fun onNothingSelected(parent: AdapterView<*>) {}
}
