// Stand-in for com.google.android.gms.common.api.GoogleApiClient and Api (play-services-base), which
// need Google Play services on the phone: connect() reports the connection to the callbacks on the
// main thread; with no Play services to lose, it never fails or is suspended.
package com.google.android.gms.common.api

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.android.gms.common.ConnectionResult

class Api(val name: String)

class GoogleApiClient private constructor(private val connectionCallbacks: List<ConnectionCallbacks>) {
    fun connect() {
        Handler(Looper.getMainLooper()).post { connectionCallbacks.forEach { it.onConnected(null) } }
    }

    interface ConnectionCallbacks {
        fun onConnected(bundle: Bundle?)

        fun onConnectionSuspended(cause: Int)
    }

    interface OnConnectionFailedListener {
        fun onConnectionFailed(result: ConnectionResult)
    }

    class Builder(context: Context) {
        private val connectionCallbacks = ArrayList<ConnectionCallbacks>()

        fun addConnectionCallbacks(callbacks: ConnectionCallbacks) = apply { connectionCallbacks.add(callbacks) }

        fun addOnConnectionFailedListener(listener: OnConnectionFailedListener) = this

        fun addApi(api: Api) = this

        fun build() = GoogleApiClient(connectionCallbacks)
    }
}
