/*
 * Mirrors ResponseXXXXX's shape: id, image and title, each a read-only String.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class ShowroomHomepage (

	val id : String,
	val image : String,
	val title : String
)
