/*
 * Immutable holder for one detail entry: string fields plus a list of OptionXXXX values.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class DetailXX(
    val SELECT_TYPE: String,
    val id: String,
    val level_type: String,
    val option: List<OptionXXXX>,
    val title: String,
    val value: String,
    val value_type: String
)
