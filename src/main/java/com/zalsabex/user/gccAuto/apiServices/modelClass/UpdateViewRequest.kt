/*
 * Wraps one read-only, non-null String property named view_all.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class UpdateViewRequest(
    val view_all: String
)
