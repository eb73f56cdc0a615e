/*
 * Handles a change of car make. It records the chosen make, then fills the shared models list with
 * that make's model titles. A "view all" entry goes in front, and the model spinner gets a new
 * adapter and a ModelSelectedListener. That listener relies on filterMakePos, which is set here,
 * and on the one-entry offset that the "view all" entry creates.
 */
package com.zalsabex.user.gccAuto.activities

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.apiServices.modelClass.FilterListCarResponse

@Suppress("UNCHECKED_CAST")
internal class MakeSelectedListener(private val activity: SearchCarActivity, private val response: FilterListCarResponse, private val models: ArrayList<String>): AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        if (activity.findViewById<Spinner>(R.id.make_Spnr_Fl).selectedItemPosition > 0) {
            // Make position 0 is a header entry, so the make list index is position minus one. For
            // example, spinner position 3 selects make 2.
            activity.filterMakePos = position-1
            activity.filterMakeId = response.make.get(activity.findViewById<Spinner>(R.id.make_Spnr_Fl).selectedItemPosition - 1).id
            parent.getItemAtPosition(position).toString()
            models.clear()
            for (i in 0 until response.make.get(activity.filterMakePos).model.size) {
                models.add(response.make.get(activity.filterMakePos).model.get(i).title)
            }
            // Inserted after the titles so that model spinner position n matches model n-1, which
            // ModelSelectedListener relies on.
            models.add(0, activity.getString(R.string.view_all))
            val adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, models)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            activity.findViewById<Spinner>(R.id.model_Spnr_Fl)?.adapter = adapter
            // A new listener replaces the old one on every make selection, so it always reads the
            // current filterMakePos.
            activity.findViewById<Spinner>(R.id.model_Spnr_Fl)?.onItemSelectedListener =
                ModelSelectedListener(activity, response)

        } else {
            // Only the make id is cleared. filterMakePos and the model spinner keep their earlier
            // values.
            activity.filterMakeId = ""
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {

    }
}
