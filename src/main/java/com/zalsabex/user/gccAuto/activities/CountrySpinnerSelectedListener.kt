/*
 * Fills the city spinner whenever a country is chosen on the edit activity, and records the chosen
 * country and city ids on that activity. A country pick stores its index in the shared
 * selectedCountry and rebuilds the activity's city title list from that country. It then gives the
 * city spinner a fresh adapter and listener. If the activity holds a saved city id in sCity, it
 * moves the city spinner onto that city.
 */
package com.zalsabex.user.gccAuto.activities

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.apiServices.modelClass.Country

import kotlin.jvm.internal.Ref

/**
 * Listens on the country spinner. selectedCountry holds the chosen country's index and is shared with
 * the city listener set up below.
 */
class CountrySpinnerSelectedListener(private val activity: EditPostActivity, private val selectedCountry: Ref.IntRef, private val countries: List<Country>) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // A spinner reports -1 when nothing is selected, so this guard keeps the list lookups
        // below from indexing with it.
        if (activity.findViewById<Spinner>(R.id.countrySpinner).selectedItemPosition >= 0) {
            selectedCountry.element = position
            activity.countryId = countries.get(activity.findViewById<Spinner>(R.id.countrySpinner).selectedItemPosition).id
            parent.getItemAtPosition(position).toString()
            // The city list is cleared and refilled in place, so the titles line up index for
            // index with the chosen country's city entries.
            activity.city.clear()
            for (city in countries.get(selectedCountry.element).city) {
                activity.city.add(city.title)
            }
            val adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, activity.city)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            activity.findViewById<Spinner>(R.id.citySpinner)?.setAdapter(adapter)

            // This listener reads selectedCountry when a city is picked, so the city position always
            // resolves against the country chosen last.
            activity.findViewById<Spinner>(R.id.citySpinner)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                    if (activity.findViewById<Spinner>(R.id.citySpinner).selectedItemPosition >= 0) {
                        parent.getItemAtPosition(position).toString()
                        activity.cityId = countries.get(selectedCountry.element).city.get(activity.findViewById<Spinner>(R.id.citySpinner).selectedItemPosition).id
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
            if (activity.sCity != "") {
                // Index 0 is never compared. When an id matches, setSelection moves the spinner to
                // that row, and the listener above then sets cityId from it.
                for (i in 1 until activity.city.size) {
                    if (activity.sCity == countries.get(selectedCountry.element).city.get(i).id) {
                        activity.findViewById<Spinner>(R.id.citySpinner).setSelection(i)
                    }
                }

            }

        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
    }

}
