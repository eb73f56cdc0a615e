/*
 * Groups app-wide helpers, reached through the shared instance from getInstance: a blocking
 * progress dialog, address formatting and reverse geocoding, and string settings kept in one
 * private SharedPreferences file. The language and device-ID helpers both go through
 * getSharedPreferenceString and setSharedPreferenceString. Those two reopen the file on each call
 * and leave it in the sharedPreferences field. The dialog is held in a field, so showProgress must
 * run before hideProgress, and a second show replaces the reference to the first dialog.
 */
package com.zalsabex.user.gccAuto.global

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.location.Address
import android.location.Geocoder
import android.util.Log
import com.leo.simplearcloader.ArcConfiguration
import com.leo.simplearcloader.SimpleArcDialog
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.apiServices.modelClass.AddressModel
import com.zalsabex.user.gccAuto.global.GlobalVariables.LANGUAGE
import java.io.IOException
import java.util.Locale

class GlobalFunctions {


    private var sharedPreferences: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null
    private lateinit var progressDialog: SimpleArcDialog
    /**
     * Set once, when the instance is built. Through the singleton it is therefore one value per
     * process, and getUniqueID saves it.
     */
    private val uniqueID = "" + nineDigitUniqueNumber

    /**
     * Scales nanoTime by a random fraction times 1000 and keeps the first nine characters. For
     * example, 0.5 × 1000 × 2,000,000,000,000 gives 1000000000000000, which becomes 100000000. If
     * the product has fewer than nine digits, substring throws and 123456789 is returned.
     */
    private val nineDigitUniqueNumber: Int
        get() {
            try {
                val nanosecondsTime = System.nanoTime()
                val randomFraction = Math.random()
                val timeDouble = randomFraction * 1000 * nanosecondsTime
                val timeLong = timeDouble.toLong()
                val timeS = "" + timeLong
                return Integer.parseInt(timeS.substring(0, 9))
            } catch (e: Exception) {
                return 123456789
            }

        }

    /**
     * Dismisses only the dialog from the latest showProgress call.
     */
    fun hideProgress() {
        progressDialog.dismiss()
    }

    /**
     * The configuration with the colours and message is set last, so it is the one that applies.
     * The dialog cannot be dismissed by the user.
     */
    fun showProgress(context: Context, msg: String?) {
        progressDialog = SimpleArcDialog(context)
        val configuration = ArcConfiguration(context)
        val colors = context.resources.getIntArray(R.array.colors)
        configuration.setColors(colors)
        configuration.text = msg
        progressDialog.setConfiguration(ArcConfiguration(context))
        progressDialog.setConfiguration(configuration)
        progressDialog.setCancelable(false)
        progressDialog.show()
    }

    /**
     * Null, the literal text "null" and empty strings all count as missing. For example, ADDRESS
     * "12 Main St", CITY "Doha" and PINCODE "1234" give "12 Main St, Doha-1234". Without a city
     * they give "12 Main St, 1234". Returns null when all three are missing.
     */
    fun getAddressTextFromModelExcludingNameAndAddresswithComma(
        context: Context?,
        addressModel: AddressModel
    ): String? {
        var address: String? = null
        if (!(addressModel.ADDRESS == null || addressModel.ADDRESS == "null" || addressModel.ADDRESS == "")) address =
            addressModel.ADDRESS
        if (addressModel.CITY == null || addressModel.CITY == "null" || addressModel.CITY == "") {
            if (addressModel.PINCODE != null && addressModel.PINCODE != "null" && addressModel.PINCODE != "") address =
                if (address == null) addressModel.PINCODE else "$address, ${addressModel.PINCODE}"
        } else {
            if (address == null)
                address = addressModel.CITY
            else
                address = "$address, ${addressModel.CITY}"

            if (addressModel.PINCODE != null && addressModel.PINCODE != "null" && addressModel.PINCODE != "") address =
                "$address-${addressModel.PINCODE}"
        }

        return address
    }

    /**
     * Blocks while the Geocoder looks up at most one match. Returns null when no match is found or
     * an IOException is thrown.
     */
    fun getAddressfromLatLng(activity: Activity, lat: Double, lng: Double): Address? {
        val geocoder = Geocoder(activity, Locale.getDefault())
        var addressList: List<Address?>?
        var fetch_address: Address? = null
        try {
            addressList = geocoder.getFromLocation(lat, lng, 1)
            if (addressList == null) {
                addressList = ArrayList()
            }
            if (addressList.size > 0) {
                fetch_address = addressList[0]
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }

        return fetch_address

    }

    fun getAddressModelFromAddress(address: Address?): AddressModel? {
        var street: String? = null
        var city: String? = null
        var state: String? = null
        var country: String? = null
        val knownName: String?
        val mobileNumber: String?
        val addressModel: AddressModel? = null
        if (address != null) {
            if (address.getAddressLine(0) != null) street = address.getAddressLine(0)
            if (address.getAddressLine(1) != null) city = address.getAddressLine(1)
            if (address.getAddressLine(2) != null) state = address.getAddressLine(2)
            if (address.getAddressLine(3) != null) country = address.getAddressLine(3)

            knownName = address.featureName
            mobileNumber = address.phone
        }
        return addressModel
    }

    /**
     * On the first call this stores the instance's generated ID under the GUID key. Later calls,
     * even after a restart, read back that same stored value.
     */
    fun getUniqueID(context: Context): String {
        var uniqueID = getSharedPreferenceString(context, GlobalVariables.getInstance().SHARED_PREFERENCE_GUID)
        if (uniqueID == null) {

            setSharedPreferenceString(context, GlobalVariables.getInstance().SHARED_PREFERENCE_GUID, this.uniqueID)
            uniqueID = this.uniqueID
        }
        Log.d(ProgressDialog.TAG, "UUID : $uniqueID")
        return uniqueID

    }

    /**
     * apply() writes the value in the background, but the in-memory preferences reflect it at
     * once.
     */
    private fun setSharedPreferenceString(context: Context, key: String, value: String) {
        sharedPreferences = context.getSharedPreferences(
            GlobalVariables.getInstance().SHARED_PREFERENCE_KEY, Context.MODE_PRIVATE
        )
        editor = sharedPreferences?.edit()

        if (editor != null) editor!!.putString(key, value)

        if (editor != null) editor!!.apply()

    }

    /**
     * Returns null when the context is null or the key has never been stored.
     */
    fun getSharedPreferenceString(context: Context?, key: String?): String? {
        var result: String? = null
        sharedPreferences = context?.getSharedPreferences(
            GlobalVariables.getInstance().SHARED_PREFERENCE_KEY, Context.MODE_PRIVATE
        )
        if (sharedPreferences != null && sharedPreferences!!.contains(key))
            result = sharedPreferences?.getString(key, "en")

        return result
    }

    fun setLanguage(context: Context, language: LANGUAGE) {
        setSharedPreferenceString(
            context,
            GlobalVariables.getInstance().SHARED_PREFERENCE_SELECTED_LANGUAGE,
            language.toString()
        )
    }

    /**
     * A missing value, or any value other than ARABIC's text (compared ignoring case), gives
     * ENGLISH.
     */
    fun getLanguage(context: Context?): LANGUAGE {
        val lang = getSharedPreferenceString(
            context,
            GlobalVariables.getInstance().SHARED_PREFERENCE_SELECTED_LANGUAGE
        )
        var language = LANGUAGE.ENGLISH
        if (lang != null) {
            language = if (lang.equals(LANGUAGE.ARABIC.toString(), ignoreCase = true))
                LANGUAGE.ARABIC
            else
                LANGUAGE.ENGLISH
        }
        return language
    }

    companion object {

        /**
         * Created eagerly; getUniqueID relies on every caller sharing this one object.
         */
        private val instance = GlobalFunctions()
        fun getInstance() = instance
    }

}
