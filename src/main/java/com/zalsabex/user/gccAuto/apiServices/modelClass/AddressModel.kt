/*
 * Holds one address in mutable fields, each defaulting to an empty string or 0.0, so it can be
 * built empty and filled later; it supports Java serialization.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

import java.io.Serializable

data class AddressModel (
    var ADDRESS: String="",
    var CITY: String="",
    var COUNTRY: String="",
    var ID: String="",
    var LANDMARK: String="",
    var LATITUDE: Double=0.0,
    var LONGITUDE: Double=0.0,
    var NAME: String="",
    var PHONE: String="",
    var PINCODE: String="",
    var STATE: String="",
    var STREET: String=""
):Serializable
