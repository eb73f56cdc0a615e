/*
 * Wraps a list of ResponseX vehicle records under one response field.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class RelatedVehicleResponse(
    val response: List<ResponseX>
)
