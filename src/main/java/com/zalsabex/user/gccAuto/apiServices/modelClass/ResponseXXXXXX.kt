/*
 * Immutable id and title pair, kept by @Keep through code shrinking.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

import androidx.annotation.Keep

@Keep
data class ResponseXXXXXX(
    val id: String,
    val title: String
)
