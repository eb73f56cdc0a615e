// Stand-in for com.google.android.libraries.places.api.net.PlacesClient and its autocomplete
// request and response (Places SDK). Only the app's unused PlaceAutocompleteAdapter names them, and
// the app creates no client, so the client and the response are interfaces only.
package com.google.android.libraries.places.api.net

import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken

interface PlacesClient {
    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse?>
}

class FindAutocompletePredictionsRequest private constructor(val sessionToken: AutocompleteSessionToken?, val query: String?) {
    class Builder internal constructor() {
        private var sessionToken: AutocompleteSessionToken? = null
        private var query: String? = null

        fun setSessionToken(sessionToken: AutocompleteSessionToken) = apply { this.sessionToken = sessionToken }

        fun setQuery(query: String) = apply { this.query = query }

        fun build() = FindAutocompletePredictionsRequest(sessionToken, query)
    }

    companion object {
        fun builder() = Builder()
    }
}

interface FindAutocompletePredictionsResponse {
    val autocompletePredictions: List<AutocompletePrediction>
}
