/*
 * Immutable id and title pair, compared by value as a data class.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class YearRes(
    val id: String,
    val title: String
)
