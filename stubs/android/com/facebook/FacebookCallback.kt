// Stand-in for com.facebook.FacebookCallback and FacebookException (Facebook SDK): what a Facebook
// login reports to the app.
package com.facebook

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)

    fun onCancel()

    fun onError(error: FacebookException)
}

class FacebookException(message: String) : RuntimeException(message)
