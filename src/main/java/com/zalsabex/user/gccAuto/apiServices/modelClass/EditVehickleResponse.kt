/*
 * Immutable holder for one vehicle record's fields; nearly all are plain strings, with lists for
 * category and image entries.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

import java.util.ArrayList

/**
 * varient_id is typed Any, unlike the other ids, so callers must check its runtime type before
 * use.
 */
data class EditVehickleResponse(
  val category: List<CategoryX>,
  val conditions: String,
  val id: String,
  val image:ArrayList<Image>,
  val make_id: String,
  val model_id: String,
  val registration_month: String,
  val registration_year: String,
  val varient_id: Any,
  val version_id: String,
  val mileage: String,
  val price: String,
  val phone_number: String,
  val city_id: String,
  val country_id: String,
  val latitude: String,
  val longitude: String,
  val description: String,
  val zipcode: String,
  val address: String,
  val year_id: String
)
