/*
 * Holds a ResponseXXXXXX list under response; @Keep shields it from shrinking.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

import androidx.annotation.Keep

@Keep
data class CityListResponse(
    val response: List<ResponseXXXXXX>
)
