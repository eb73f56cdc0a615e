/*
 * Same three fields as Category, kept as a separate immutable type.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class CategoryX(
    val id: String,
    val sub_category: List<SubCategory>,
    val title: String
)
