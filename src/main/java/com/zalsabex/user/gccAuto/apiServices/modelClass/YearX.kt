/*
 * Holds a max and min pair, both kept as strings.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class YearX(
        val max: String,
        val min: String
)
