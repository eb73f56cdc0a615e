/*
 * Singleton object holding one compile-time constant, TAG, set to its name.
 */
package com.zalsabex.user.gccAuto.global

object ProgressDialog {
    const val TAG = "ProgressDialog"
}
