/*
 * Keeps eleven non-null String fields, make, model, mileage and price among them, as one read-only
 * value.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class Showroom (

	val conditions : String,
	val featured : String,
	val id : String,
	val image : String,
	val currency : String,
	val make : String,
	val model : String,
	val mileage : String,
	val price : String,
	val registration_year : String,
	val title : String
)
