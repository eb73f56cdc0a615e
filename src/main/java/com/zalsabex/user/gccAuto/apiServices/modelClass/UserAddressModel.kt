/*
 * Holds one user address as mutable, non-null strings; the data class gives value equality, copy
 * and toString.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

/**
 * Every field must be passed to the constructor, and numeric values such as LATITUDE or
 * ADDRESS_COUNT are kept as text.
 */
data class UserAddressModel (
    var ACTION:String,
    var ADDRESS_1:String,
    var ADDRESS_2:String,
    var ADDRESS_COUNT:String,
    var ALTERNATE_PHONE:String,
    var CITY_ID:String,
    var COMPANY:String,
    var EMAIL_ID:String,
    var FIRST_NAME:String,
    var HOUSE_NO:String,
    var ID:String,
    var LANDMARK:String,
    var LAST_NAME:String,
    var LATITUDE:String,
    var LONGITUDE:String,
    var PHONE:String,
    var PINCODE:String,
    var TYPE:String
)
