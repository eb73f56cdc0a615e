/*
 * Holds a model's id and title and the id of its make.
 */
package com.zalsabex.user.gccAuto.global

data class Model(
    val id: String,
    val make_id: String,
    val title: String
)
