/*
 * Carries eleven read-only String fields, price and registration year included, so any numeric use
 * needs parsing first.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class ResponseXXXX (

	val conditions : String,
	val currency : String,
	val featured : String,
	val id : String,
	val image : String,
	val price : String,
	val registration_month : String,
	val registration_year : String,
	val status : String,
	val title : String,
	val wishlist : String
)
