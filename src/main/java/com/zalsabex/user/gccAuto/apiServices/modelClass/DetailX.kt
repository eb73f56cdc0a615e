/*
 * Describes a titled detail entry with its list of options.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

import java.util.ArrayList

data class DetailX(
    val `SELECT_TYPE`: String,
    val `id`: String,
    val `level_type`: String,
    val `option`: ArrayList<OptionXX>,
    val `title`: String,
    var `value`: String,
    val `value_type`: String
)
