/*
 * Wraps the vehicles under one response property, held as a mutable ArrayList of VehicleList
 * entries.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class VehicleListResponse(
    val response: ArrayList<VehicleList>
)
