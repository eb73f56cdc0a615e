/*
 * Immutable category holding an id, a title and its SubCategory list.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class Category(
    val id: String,
    val sub_category: List<SubCategory>,
    val title: String
)
