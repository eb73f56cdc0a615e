// Stand-in for com.google.android.libraries.places.api.Places (Places SDK), whose service is not on
// this machine: remembers that the app initialised it with its API key.
package com.google.android.libraries.places.api

import android.content.Context

object Places {
    private var apiKey: String? = null

    fun initialize(context: Context, apiKey: String) {
        this.apiKey = apiKey
    }

    fun isInitialized() = apiKey != null
}
