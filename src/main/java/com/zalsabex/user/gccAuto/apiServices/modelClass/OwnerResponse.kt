/*
 * Bundles a DealerBanner list, an Info value, an OwnerMake list and a Showroom list.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class OwnerResponse(
    val dealer_banners: List<DealerBanner>,
    val info: Info,
    val make: List<OwnerMake>,
    val showroom: List<Showroom>
)
