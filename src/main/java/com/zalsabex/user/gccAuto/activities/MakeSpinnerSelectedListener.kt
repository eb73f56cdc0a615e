/*
 * Fills the model spinner whenever a make is chosen on the edit activity, and records makeId and
 * modelId on that activity. The make's index goes into the shared selectedMake, and the activity's
 * model title list is rebuilt from that make. The model spinner then gets a new adapter and a new
 * listener. That listener reads selectedMake at pick time, so a model position always resolves
 * against the latest make.
 */
package com.zalsabex.user.gccAuto.activities

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.apiServices.modelClass.Make

import kotlin.jvm.internal.Ref

/**
 * Positions from the make spinner index makes directly, so both must keep the same order.
 */
class MakeSpinnerSelectedListener(private val activity: EditPostActivity, private val selectedMake: Ref.IntRef, private val makes: ArrayList<Make>) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        if (activity.findViewById<Spinner>(R.id.makeSpinner).selectedItemPosition >= 0) {
            selectedMake.element = position
            activity.makeId = makes.get(activity.findViewById<Spinner>(R.id.makeSpinner).selectedItemPosition).id
            parent.getItemAtPosition(position).toString()
            // The model list is refilled in place. With a make holding three models, spinner
            // position 2 maps to that make's third model id.
            activity.model.clear()
            // every model of the make
            for (i in 0 until makes.get(selectedMake.element).model.size) {
                activity.model.add(makes.get(selectedMake.element).model.get(i).title)
            }
            val adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, activity.model)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            activity.findViewById<Spinner>(R.id.modelSpinner)?.setAdapter(adapter)

            activity.findViewById<Spinner>(R.id.modelSpinner)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    if (activity.findViewById<Spinner>(R.id.modelSpinner).selectedItemPosition >= 0) {
                        parent.getItemAtPosition(position).toString()
                        activity.modelId = makes.get(selectedMake.element).model.get(activity.findViewById<Spinner>(R.id.modelSpinner).selectedItemPosition).id
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }

            // A saved model id in sModel is looked up from index 1 on. A match selects that row,
            // which sets modelId through the listener.
            if (activity.sModel != "") {
                for (i in 1 until activity.model.size) {
                    if (activity.sModel == makes.get(selectedMake.element).model.get(i).id) {
                        activity.findViewById<Spinner>(R.id.modelSpinner).setSelection(i)
                    }
                }

            }

        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
    }

}
