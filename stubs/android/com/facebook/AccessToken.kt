// Stand-in for com.facebook.AccessToken (Facebook SDK), whose service is not on this machine: the
// token LoginManager hands out, valid for 60 days, until LoginManager.logOut().
package com.facebook

import java.util.Date

class AccessToken internal constructor(val token: String, private val expires: Date) {
    val isExpired: Boolean
        get() = Date().after(expires)

    companion object {
        internal var current: AccessToken? = null

        fun getCurrentAccessToken() = current
    }
}
