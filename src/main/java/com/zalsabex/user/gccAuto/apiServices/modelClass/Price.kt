/*
 * Holds max and min bounds as strings, so numeric use requires converting them first.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class Price(
    val max: String,
    val min: String
)
