/*
 * Handles a car-make pick by recording the make's id, rebuilding the model spinner from that
 * make's models, and installing a model listener that records modelId. selectedMake is a shared
 * Ref, so the nested listener resolves the make that is current when a model is picked, not the
 * one captured at install time. The models list passed in is cleared and refilled in place and
 * holds titles for the latest make only.
 */
package com.zalsabex.user.gccAuto.activities

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.apiServices.modelClass.Make

import kotlin.jvm.internal.Ref

class MakeSpinnerListener(
    private val activity: AddPostActivity,
    private val selectedMake: Ref.IntRef,
    private val makes: ArrayList<Make>,
    private val models: ArrayList<String>
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // A negative position means no selection (-1); skipping it keeps makes from being indexed
        // out of range.
        if (activity.findViewById<Spinner>(R.id.makeSpinner).selectedItemPosition >= 0) {
            // When any item of car make spinner is selected.
            selectedMake.element = position
            activity.makeId =
                makes[activity.findViewById<Spinner>(R.id.makeSpinner).selectedItemPosition].id

            parent.getItemAtPosition(position).toString()

            // Moving from a make with 4 models to one with 1 leaves models with exactly 1 title.
            models.clear()
            for (index in 0 until makes[selectedMake.element].model.size) {

                models.add(makes[selectedMake.element].model[index].title)
            }

            // Setting adapter to models spinner
            val adapter =
                ArrayAdapter(
                    activity,
                    android.R.layout.simple_spinner_dropdown_item,
                    models
                )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            activity.findViewById<Spinner>(R.id.modelSpinner)?.adapter = adapter


            activity.findViewById<Spinner>(R.id.modelSpinner)?.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View,
                        position: Int,
                        id: Long
                    ) {
                        // This is the same -1 guard as above. Model position 2 under make 0 sets
                        // modelId to makes[0].model[2].id.
                        if (activity.findViewById<Spinner>(R.id.modelSpinner).selectedItemPosition >= 0) {
                            parent.getItemAtPosition(position).toString()
                            activity.modelId =
                                makes[selectedMake.element].model[activity.findViewById<Spinner>(
                                    R.id.modelSpinner
                                ).selectedItemPosition].id
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}

                }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
