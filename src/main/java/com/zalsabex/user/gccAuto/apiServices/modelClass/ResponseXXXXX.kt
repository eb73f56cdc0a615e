/*
 * Bundles an id, image and title as three read-only Strings.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class ResponseXXXXX (

	val id : String,
	val image : String,
	val title : String
)
