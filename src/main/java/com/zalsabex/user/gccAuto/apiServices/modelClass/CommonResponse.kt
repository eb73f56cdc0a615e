/*
 * Immutable result carrying a status flag, a message and an extra string.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class CommonResponse(
    val extra: String,
    val message: String,
    val status: Boolean
)
