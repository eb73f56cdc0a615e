/*
 * Wraps the list of YearRes items returned under the response key.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

data class YearResponse(
    val response: List<YearRes>
)
