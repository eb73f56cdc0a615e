/*
 * Reacts to a country pick by storing that country's id, rebuilding the city spinner from its city
 * list, and installing a fresh city listener that sets cityId. The caller's cities list is cleared
 * and refilled in place, so it holds titles for the latest country only. The countries list and
 * both spinners must share one ordering: spinner position n maps to countries[n], and city
 * position n maps to city[n].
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
 * Fills the city spinner from the chosen country and records countryId. selectedCountry is held by
 * reference, so the nested city listener reads the country index current when a city is picked.
 */
class CountrySpinnerListener(
    private val activity: AddPostActivity,
    private val selectedCountry: Ref.IntRef,
    private val countries: List<Country>,
    private val cities: ArrayList<String>
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Spinner reports -1 (INVALID_POSITION) when nothing is selected; that case is skipped, so
        // countries is never indexed with -1.
        if (activity.findViewById<Spinner>(R.id.countrySpinner).selectedItemPosition >= 0) {
            // When any item of country spinner is selected.
            selectedCountry.element = position
            activity.countryId =
                countries[activity.findViewById<Spinner>(R.id.countrySpinner).selectedItemPosition].id
            parent.getItemAtPosition(position).toString()
            // Clearing first keeps titles from the prior country out; switching from a country
            // with 5 cities to one with 2 leaves exactly 2 entries.
            cities.clear()
            for (city in countries[selectedCountry.element].city) {
                cities.add(city.title)
            }

            // Setting adapter to cities spinner
            val adapter =
                ArrayAdapter(
                    activity,
                    android.R.layout.simple_spinner_dropdown_item,
                    cities
                )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            activity.findViewById<Spinner>(R.id.citySpinner)?.adapter = adapter

            // This listener is replaced on every country pick. Choosing country 3 and then city 1
            // sets cityId to countries[3].city[1].id.
            activity.findViewById<Spinner>(R.id.citySpinner)?.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View,
                        position: Int,
                        id: Long
                    ) {
                        if (activity.findViewById<Spinner>(R.id.citySpinner).selectedItemPosition >= 0) activity.cityId =
                            countries[selectedCountry.element].city[activity.findViewById<Spinner>(R.id.citySpinner).selectedItemPosition].id
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

}
