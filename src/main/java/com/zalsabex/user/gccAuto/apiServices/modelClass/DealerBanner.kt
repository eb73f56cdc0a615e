/*
 * Holds one banner's image string as an immutable value.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class DealerBanner(
    val `image`: String
)
