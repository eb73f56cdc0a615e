/*
 * Checks three helpers of the shared GlobalFunctions: the stored language and the code it prints
 * as, the joined address text, and the unique id. The language test reads through a fresh
 * getInstance call, and the id test through two new instances. Both settings must therefore
 * outlive any one instance.
 */
package com.zalsabex.user.gccAuto.global

import android.content.Context
import com.zalsabex.user.gccAuto.apiServices.modelClass.AddressModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.zalsabex.user.gccAuto.global.GlobalVariables.LANGUAGE

@RunWith(RobolectricTestRunner::class)
class GlobalFunctionsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun storedLanguageIsReadBackAndSentAsItsCode() {
        val functions = GlobalFunctions.getInstance()
        // With nothing stored, English is the default.
        assertEquals(LANGUAGE.ENGLISH, functions.getLanguage(context))
        functions.setLanguage(context, LANGUAGE.ARABIC)
        assertEquals(LANGUAGE.ARABIC, GlobalFunctions.getInstance().getLanguage(context))
        assertEquals("ar", functions.getLanguage(context).toString())
        functions.setLanguage(context, LANGUAGE.ENGLISH)
        assertEquals("en", functions.getLanguage(context).toString())
    }

    @Test
    fun addressTextSkipsAbsentPartsAndJoinsThePinCodeWithADash() {
        val functions = GlobalFunctions.getInstance()
        fun text(address: String, city: String, pin: String) = functions
            .getAddressTextFromModelExcludingNameAndAddresswithComma(context, AddressModel(ADDRESS = address, CITY = city, PINCODE = pin))
        // The address joins with a comma and the city with a dash before the pin. The text "null"
        // and empty strings count as absent, and with every part absent the result is null.
        assertEquals("12 Main St, Riyadh-11564", text("12 Main St", "Riyadh", "11564"))
        assertEquals("12 Main St, 11564", text("12 Main St", "null", "11564"))
        assertEquals("Riyadh", text("null", "Riyadh", ""))
        assertNull(text("", "null", "null"))
    }

    @Test
    fun uniqueIdKeepsItsFirstValueAcrossInstances() {
        // Two separate instances must agree, so the first id is kept beyond the instance that made
        // it.
        val first = GlobalFunctions().getUniqueID(context)
        assertEquals(first, GlobalFunctions().getUniqueID(context))
    }
}
