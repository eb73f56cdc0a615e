/*
 * Holds an ArrayList of Response; the reference is fixed, yet contents can change.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class SearchResponse (

	val response : ArrayList<Response>
)
