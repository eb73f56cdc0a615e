/*
 * Stores the id of the chosen city on the search screen. The city comes from the city list of the
 * country picked earlier.
 */
package com.zalsabex.user.gccAuto.activities

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.apiServices.modelClass.FilterListCarResponse

@Suppress("UNCHECKED_CAST")
internal class CitySelectedListener(private val activity: SearchCarActivity, private val response: FilterListCarResponse): AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {

        // filterCountryPosition is a string that is parsed with toInt, so it must hold a valid
        // integer. The city spinner's selected position is used as the index as it is, with no
        // minus-one offset.
        activity.filterCityId =
            response.country.get(activity.filterCountryPosition.toInt()).city.get(activity.findViewById<Spinner>(R.id.city_Spnr_Fl).selectedItemPosition).id
    }

    override fun onNothingSelected(parent: AdapterView<*>) {

    }
}
