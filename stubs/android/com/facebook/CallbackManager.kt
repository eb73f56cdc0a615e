// Stand-in for com.facebook.CallbackManager (Facebook SDK): passes the results of a Facebook login
// to the callback registered for its request code.
package com.facebook

import android.content.Intent

interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    object Factory {
        fun create(): CallbackManager = CallbackManagerImpl()
    }
}

internal class CallbackManagerImpl : CallbackManager {
    val callbacks = HashMap<Int, (Int) -> Unit>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val callback = callbacks[requestCode] ?: return false
        callback(resultCode)
        return true
    }
}
