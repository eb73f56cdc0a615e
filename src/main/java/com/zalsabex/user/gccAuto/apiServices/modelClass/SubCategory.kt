/*
 * Groups a subcategory's id and title with its DetailX entries.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class SubCategory(
    val detail: List<DetailX>,
    val id: String,
    val title: String
)
