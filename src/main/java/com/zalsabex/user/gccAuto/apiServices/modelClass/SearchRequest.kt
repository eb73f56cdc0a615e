/*
 * Wraps one non-null search String in a value with generated equality.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class SearchRequest (

    val search: String

)
