/*
 * Immutable record of three strings: extra, id and title.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class OptionXXXX(
    val extra: String,
    val id: String,
    val title: String
)
