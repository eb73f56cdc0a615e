/*
 * Carries a banner's image, url and dealer_id as three non-null, read-only strings.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class Banner (
    val image: String,
    val url: String,
    val dealer_id:String
)
