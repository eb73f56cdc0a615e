/*
 * Feeds place suggestions from the Places SDK into a dropdown list. The Filter's performFiltering,
 * which Filter runs on a worker thread, calls getAutocomplete to send the typed text as one
 * blocking prediction request. publishResults then swaps the result into mResultList on the UI
 * thread. getCount, getItem and getView read that list.
 */
package com.zalsabex.user.gccAuto.adapters

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.text.style.CharacterStyle
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.zalsabex.user.gccAuto.R

import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * The context must be an Activity, as publishResults casts mContext to one; resource is handed to
 * ArrayAdapter, while getView inflates its own layout.
 */
class PlaceAutocompleteAdapter(context: Context, resource: Int, private val placesClient: PlacesClient) : ArrayAdapter<PlaceAutocompleteAdapter.PlaceAutocomplete>(context, resource), Filterable {
    var mContext: Context = context

    /**
     * These span styles are passed to the prediction text getters, but the results are converted
     * with toString, so no styling reaches the list.
     */
    private val STYLE_BOLD: CharacterStyle = StyleSpan(Typeface.BOLD)
    private val STYLE_NORMAL: CharacterStyle = StyleSpan(Typeface.NORMAL)
    /**
     * Each filter pass replaces this list with a new one, on the UI thread in publishResults.
     */
    private var mResultList: ArrayList<PlaceAutocomplete>? = ArrayList()
    private var mBounds: LatLngBounds? = null

    fun setBounds(bounds: LatLngBounds) {
        mBounds = bounds
    }

    /**
     * mResultList is never set to null here, so the !! holds; the count is the size of the last
     * published list.
     */
    override fun getCount(): Int {
        return mResultList!!.size
    }

    override fun getItem(position: Int): PlaceAutocomplete {
        return mResultList!![position]
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * This runs off the UI thread, so the wait of up to 60 seconds inside getAutocomplete
             * does not block typing.
             */
            override fun performFiltering(constraint: CharSequence): FilterResults {
                val results = FilterResults()

                // Query the autocomplete API for the (constraint) search string
                val resultList: ArrayList<PlaceAutocomplete>? = getAutocomplete(constraint)
                if (resultList != null) {

                    // The API successfully returned results.
                    results.values = resultList
                    // An empty list gives count 0, which publishResults handles the same way as a
                    // failed pass.
                    results.count = resultList.size
                } else {
                    results.values = ArrayList<PlaceAutocomplete>()
                }
                return results
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                // The new list is taken here, on the UI thread that reads it; a failed pass has no
                // values and leaves an empty list.
                mResultList = (results.values as? ArrayList<PlaceAutocomplete>) ?: ArrayList()
                if (results.count > 0) {
                    // The API returned at least one result, update the data.
                    (mContext as Activity).runOnUiThread { notifyDataSetChanged() }
                } else {
                    // The API did not return any results, invalidate the data set.
                    notifyDataSetInvalidated()
                }
            }
        }
    }

    private fun getAutocomplete(constraint: CharSequence): ArrayList<PlaceAutocomplete> {

        val resultList : ArrayList<PlaceAutocomplete> = ArrayList()

        // Use the builder to create a FindAutocompletePredictionsRequest.
        val token = AutocompleteSessionToken.newInstance()
        val request = FindAutocompletePredictionsRequest.builder()
                .setSessionToken(token)
                .setQuery(constraint.toString())
                .build()

        val autocompletePredictions: Task<FindAutocompletePredictionsResponse?> = placesClient.findAutocompletePredictions(request)

        // This method should have been called off the main UI thread. Block and wait for at most 60s
        // for a result from the API.
        try {
            // Any wait failure is only logged, and the isSuccessful check below then decides the
            // outcome, so a timeout, an interruption or a failed call yields an empty list.
            Tasks.await(autocompletePredictions, 60, TimeUnit.SECONDS)
        }catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: TimeoutException) {
            e.printStackTrace()
        }

        if (autocompletePredictions.isSuccessful) {
            val findAutocompletePredictionsResponse: FindAutocompletePredictionsResponse? = autocompletePredictions.result

            if (findAutocompletePredictionsResponse != null) {
                // Each prediction becomes one PlaceAutocomplete, with its place id, its primary
                // text as area and its full text as address.
                for (prediction in findAutocompletePredictionsResponse.autocompletePredictions) {
                    // Every place id is logged at info level under TAG.
                    Log.i(TAG, prediction.placeId)

                    val placeId: CharSequence = prediction.placeId
                    val area: CharSequence = prediction.getPrimaryText(STYLE_NORMAL).toString()
                    val address: CharSequence =prediction.getFullText(STYLE_BOLD).toString()

                    resultList.add(PlaceAutocomplete(placeId, area, address))

                }
            }
        }

        return resultList
    }

    /**
     * A recycled row is reused when one is given; otherwise google_places_search_items is inflated
     * with no parent, so its root layout params are not applied.
     */
    override fun getView(position: Int, _convertView: View?, parent: ViewGroup): View {
        var convertView = _convertView
        if (convertView == null) {
            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.google_places_search_items, null)
        }

        val addressView = convertView!!.findViewById<View>(R.id.tv_google_suggestions) as TextView

        // Only the full address text is shown in the row.
        addressView.text = mResultList!![position].address
        return convertView
    }

    companion object {
        var TAG: String = "PlaceAutocompleteAdapter"
    }

    inner class PlaceAutocomplete(var placeId: CharSequence, var area: CharSequence, var address: CharSequence) {
        /**
         * Filter's default convertResultToString calls toString, so picking a suggestion puts the
         * area text, not the full address, into the field.
         */
        override fun toString(): String {
            return area.toString()
        }
    }
}
