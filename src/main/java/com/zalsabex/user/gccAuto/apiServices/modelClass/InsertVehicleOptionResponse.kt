/*
 * Wraps one list of CategoryX entries as a single value object.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class InsertVehicleOptionResponse(val category: List<CategoryX>)
