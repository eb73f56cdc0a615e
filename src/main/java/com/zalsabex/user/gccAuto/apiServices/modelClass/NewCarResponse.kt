/*
 * Groups banner, latest_car and showroom lists with one new_cars string.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class NewCarResponse(
    val banners: List<Banner>,
    val latest_car: List<LatestCar>,
    val new_cars: String,
    val showroom: List<ShowroomHomepage>
)
