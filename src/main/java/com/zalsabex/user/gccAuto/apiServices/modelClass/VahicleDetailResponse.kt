/*
 * Holds the full record for one vehicle. It keeps every scalar value as a String, including price,
 * year and flag-like fields such as featured and wishlist, and nests lists of Category and Image.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

/**
 * All properties are non-null and read-only, and as a data class two instances are equal when
 * every field matches.
 */
data class VahicleDetailResponse(
    val category: List<Category>,
    val conditions: String,
    val currency: String,
    val dealer_id: String,
    val description: String,
    val exterior: String,
    val featured: String,
    val id: String,
    val image: List<Image>,
    val interior: String,
    val is_dealer: String,
    val is_user: String,
    val logo: String,
    val make: String,
    val model: String,
    val name: String,
    val price: String,
    val wishlist: String,
    val status: String,
    val phone_number: String,
    val registration_month: String,
    val registration_year: String,
    val title: String,
    val year: String
)
