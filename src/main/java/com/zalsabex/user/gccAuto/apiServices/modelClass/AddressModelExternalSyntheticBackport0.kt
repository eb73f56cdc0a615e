/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.zalsabex.user.gccAuto.apiServices.modelClass

class AddressModelExternalSyntheticBackport0 {
}
