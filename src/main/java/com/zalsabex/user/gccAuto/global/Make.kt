/*
 * Holds a make's id, image, title and an untyped model list.
 */
package com.zalsabex.user.gccAuto.global

data class Make(
    val id: String,
    val image: String,
    val model: List<Any>,
    val title: String
)
