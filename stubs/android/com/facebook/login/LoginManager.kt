// Stand-in for com.facebook.login.LoginManager (Facebook SDK), whose service is not on this machine:
// logIn signs in this machine's user (the user.name system property) as a Facebook user and hands
// the new AccessToken to the callback registered on the CallbackManager, as the Facebook login
// activity's result would; logOut forgets the token.
package com.facebook.login

import android.app.Activity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.CallbackManagerImpl
import com.facebook.FacebookCallback
import java.util.Date
import java.util.UUID

class LoginManager private constructor() {
    private var callbackManager: CallbackManagerImpl? = null

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        this.callbackManager = callbackManager as CallbackManagerImpl
        callbackManager.callbacks[LOGIN_REQUEST_CODE] = { resultCode ->
            val accessToken = AccessToken.getCurrentAccessToken()
            if (resultCode == Activity.RESULT_OK && accessToken != null) {
                callback.onSuccess(LoginResult(accessToken))
            } else {
                callback.onCancel()
            }
        }
    }

    fun logIn(activity: Activity, permissions: Collection<String>) {
        val name = System.getProperty("user.name")
        val userId = UUID.nameUUIDFromBytes(name.toByteArray()).mostSignificantBits ushr 1
        AccessToken.current = AccessToken("${UUID.randomUUID()}:$userId:$name", Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000))
        callbackManager?.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_OK, null)
    }

    fun logOut() {
        AccessToken.current = null
    }

    companion object {
        private const val LOGIN_REQUEST_CODE = 64206
        private val instance = LoginManager()

        fun getInstance() = instance
    }
}

class LoginResult internal constructor(val accessToken: AccessToken)
