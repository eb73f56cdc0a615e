/*
 * Wraps one phone number string; equal instances share that number.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class DealerCheck(
    val `phone_number`: String
)
