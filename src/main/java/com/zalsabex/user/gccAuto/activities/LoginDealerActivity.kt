/*
 * Lets a dealer sign in with a mobile number and password, and skips straight to the home page
 * when a "Token" string is already stored in the private preference file. onCreate wires the
 * country picker, the sign-in button and the links to sign-up, the user login screen and the home
 * page. Sign-in checks both fields, hashes the trimmed password with md5, and dealerLogin sends
 * the request through Retrofit asynchronously. The callback writes the token, dealer flag and name
 * to the same preferences and to GlobalVariables, then opens the home page when a customer id
 * comes back. The progress dialog shown on click is hidden again on every validation, response and
 * failure path.
 */
package com.zalsabex.user.gccAuto.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.auth.FirebaseAuth
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.apiServices.UserApiClient
import com.zalsabex.user.gccAuto.apiServices.modelClass.DealerLoginRequest
import com.zalsabex.user.gccAuto.apiServices.modelClass.DealerLoginResponse
import com.zalsabex.user.gccAuto.global.GlobalFunctions

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import com.zalsabex.user.gccAuto.global.GlobalVariables

class LoginDealerActivity : AppCompatActivity() {

    /**
     * Holds the hex MD5 of the last submitted password, not the typed text.
     */
    lateinit var password: String
    private lateinit var mAuth: FirebaseAuth
    private lateinit var sharedPref: SharedPreferences
    private lateinit var lang: String
    private lateinit var deviceInfo: String
    private lateinit var callbackManager: CallbackManager
    private lateinit var uuid: String
    private lateinit var countrycode: String
    private lateinit var mobileNumber: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_dealer)

        // lang is sent with every dealerLogin call as the second argument to the API.
        lang = GlobalFunctions.getInstance().getLanguage(this).toString()
        deviceInfo = GlobalVariables.getInstance().device
        uuid = GlobalFunctions.getInstance().getUniqueID(this)
        mAuth = FirebaseAuth.getInstance()
        //Creates sharedPreference file
        sharedPref = getSharedPreferences(
            "SHARED_PREFERENCE_KEY",
            Context.MODE_PRIVATE
        )

        //Checks whether user is already logged in facebook
        val accessToken = AccessToken.getCurrentAccessToken()
        val isLoggedIn = accessToken != null && !accessToken.isExpired


        //Checking whether token is present in shared preference
        val token = getToken("Token")
        // Any stored string counts, even an empty one. finish() only schedules closing, so the
        // rest of onCreate still runs and sets up the listeners below.
        if (token != null) {
            val intent = Intent(this, HomepageActivity::class.java)
            startActivity(intent)
            finish()
        }
        Log.d("check", mAuth.toString())
        findViewById<MaterialTextView>(R.id.skipToHomePageTV_LPD).setOnClickListener {
            val intent = Intent(this, HomepageActivity::class.java)
            startActivity(intent)
            finish()
        }
        findViewById<TextInputEditText>(R.id.mobileNo_ET_LPD).setOnClickListener {
            findViewById<TextInputEditText>(
                R.id.mobileNo_ET_LPD
            ).isEnabled = true
        }
        findViewById<TextInputEditText>(R.id.passwordETLPD).setOnClickListener {
            findViewById<TextInputEditText>(R.id.passwordETLPD).isEnabled =
                true
        }

        //countrycode click
        var countrycodeid = "+971"
        // The flag icon toggles the country list: GONE becomes VISIBLE, and any other state,
        // INVISIBLE included, becomes GONE.
        findViewById<ImageView>(R.id.country_code_picker_LoginDealerActivity).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.countryLayout).visibility == View.GONE
            ) {
                findViewById<LinearLayout>(R.id.countryLayout).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.countryLayout).visibility = View.GONE
            }
        }
        // Each flag swaps the picker image, writes its dial prefix into the captured countrycodeid
        // and closes the list. If no flag is tapped, the prefix stays +971.
        findViewById<ImageView>(R.id.uae_flag).setOnClickListener {
            findViewById<ImageView>(R.id.country_code_picker_LoginDealerActivity).setImageResource(
                R.drawable.uae_flag
            )
            countrycodeid = "+971"
            findViewById<LinearLayout>(R.id.countryLayout).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.qatar_flag).setOnClickListener {
            findViewById<ImageView>(R.id.country_code_picker_LoginDealerActivity).setImageResource(
                R.drawable.qatar_flag
            )
            countrycodeid = "+974"
            findViewById<LinearLayout>(R.id.countryLayout).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.saudi_flag).setOnClickListener {
            findViewById<ImageView>(R.id.country_code_picker_LoginDealerActivity).setImageResource(
                R.drawable.saudi_flag
            )
            countrycodeid = "+966"
            findViewById<LinearLayout>(R.id.countryLayout).visibility = View.GONE
        }
        //Sign in Custom button click
        findViewById<MaterialButton>(R.id.login_BTN_LPD).setOnClickListener {
            // The progress dialog is shown before validation, so each failing branch below must
            // hide it itself.
            GlobalFunctions.getInstance()
                .showProgress(
                    this,
                    getString(R.string.logging_in)
                )
            // The mobile field is checked first. The password is only checked once a number is
            // present, so only one error shows at a time.
            if (findViewById<TextInputEditText>(R.id.mobileNo_ET_LPD).text == null ||
                findViewById<TextInputEditText>(R.id.mobileNo_ET_LPD).text!!.isEmpty()
            ) {
                findViewById<TextInputEditText>(R.id.mobileNo_ET_LPD).error =
                    getString(R.string.empty_data)
                GlobalFunctions.getInstance().hideProgress()
            } else if (findViewById<TextInputEditText>(R.id.passwordETLPD).text == null ||
                findViewById<TextInputEditText>(R.id.passwordETLPD).text!!.isEmpty()
            ) {
                findViewById<TextInputEditText>(R.id.passwordETLPD).error = getString(R.string.empty_data)
                GlobalFunctions.getInstance().hideProgress()
            } else {
                // For example, " 501234567 " becomes "501234567". The prefix is copied into
                // countrycode, but dealerLogin receives only the bare number.
                mobileNumber = findViewById<TextInputEditText>(R.id.mobileNo_ET_LPD).text.toString().trim()
                countrycode = countrycodeid
                // Trimming happens before hashing, so leading or trailing spaces in the password
                // do not change the hash that is sent.
                password = md5(findViewById<TextInputEditText>(R.id.passwordETLPD).text.toString().trim())
                dealerLogin(mobileNumber, password)

            }
        }
        findViewById<MaterialTextView>(R.id.signup_TV_LPD).setOnClickListener {
            val intent = Intent(this, PhoneConfirmationActivity::class.java)
            intent.putExtra("user", "0")
            startActivity(intent)
            finish()
        }

        // Both sign-up links open the same screen and differ only in the "user" extra: "0" for the
        // user link, "1" here.
        findViewById<MaterialTextView>(R.id.signup_dealer_TV_LPD).setOnClickListener {
            val intent = Intent(this, PhoneConfirmationActivity::class.java)
            intent.putExtra("user", "1")
            startActivity(intent)
            finish()
        }

        findViewById<TextView>(R.id.login_user_TV_LPD).setOnClickListener {
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Builds the request from the hashed password and bare number, then enqueues it. Retrofit runs
     * the callbacks on the main thread, so they can touch the UI and start activities.
     */
    private fun dealerLogin(mobileno: String, password: String) {
        val dealerLoginRequest =
            DealerLoginRequest(password = password, phone_number = mobileno)

        val call = UserApiClient.getUserClient.dealerLogin(dealerLoginRequest, lang)

        call.enqueue(object : Callback<DealerLoginResponse?> {
            override fun onResponse(
                call: Call<DealerLoginResponse?>,
                response: Response<DealerLoginResponse?>
            ) {
                // Retrofit gives a null body for non-2xx responses. Then both token and
                // customer_id are null, and the else branch shows the message, which may be null.
                val dealerLoginResponse = response.body()
                val token = dealerLoginResponse?.token
                // Storing credentials depends only on the token, while navigation below depends
                // only on customer_id. A response with a token but no customer id therefore saves
                // the token yet stays on this screen with a toast.
                if (token != null) {
                    saveToken("Token", token)
                    // is_dealer is stored in its toString form.
                    saveToken("isDealer", dealerLoginResponse.is_dealer.toString())
                    saveName("NAME", dealerLoginResponse.full_name)
                    GlobalVariables.getInstance().setSHARED_PREFERENCE_TOKEN(token)
                    GlobalVariables.getInstance().setSHARED_PREFERENCE_PROFILE(
                        dealerLoginResponse.full_name
                    )
                    GlobalFunctions.getInstance().hideProgress()
                }
                if (dealerLoginResponse?.customer_id != null) {
                    // Only the number without the country prefix is saved under "number".
                    saveNumber("number", mobileno)
                    val intent = Intent(this@LoginDealerActivity, HomepageActivity::class.java)
                    startActivity(intent)
                    finish()
                    GlobalFunctions.getInstance().hideProgress()
                } else {
                    GlobalFunctions.getInstance().hideProgress()
                    Toast.makeText(this@LoginDealerActivity, dealerLoginResponse?.message, Toast.LENGTH_SHORT)
                        .show()
                }
            }
            // Runs for network errors or an unparseable response. No preferences are written.
            override fun onFailure(call: Call<DealerLoginResponse?>, t: Throwable) {
                Toast.makeText(this@LoginDealerActivity, t.message, Toast.LENGTH_SHORT).show()
                Log.e("TAGl", t.message.toString())
                GlobalFunctions.getInstance().hideProgress()
            }
        })
    }
    /**
     * Returns null when the key is missing. That null is the "not logged in" signal used in
     * onCreate.
     */
    private fun getToken(key: String): String? {
        return sharedPref.getString(key, null)
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background.
     * saveName and saveNumber below do exactly the same.
     */
    private fun saveToken(key: String, value: String) {
        val editor = sharedPref.edit()
        editor.putString(key, value)
        editor.apply()
    }

    private fun saveName(key: String, value: String) {
        val editor = sharedPref.edit()
        editor.putString(key, value)
        editor.apply()
    }

    private fun saveNumber(key: String, value: String) {
        val editor = sharedPref.edit()
        editor.putString(key, value)
        editor.apply()
    }

    /**
     * Returns the MD5 of the string's UTF-8 bytes as 32 lower-case hex characters, or an empty
     * string if the MD5 algorithm is unavailable.
     */
    private fun md5(input: String): String {
        var digest: MessageDigest? = null
        try {
            digest = MessageDigest.getInstance("MD5")
            digest!!.update(input.toByteArray())
            val messageDigest = digest.digest()

            // Create Hex String
            val hexString = StringBuilder()
            for (aMessageDigest in messageDigest) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as
                // "ff" and not "ffffffff".
                var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                while (h.length < 2)
                    // Pads single digits, so the byte 10 becomes "0a" instead of "a" and every
                    // byte gives two characters.
                    h = "0$h"
                hexString.append(h)
            }
            return hexString.toString()

        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * super finishes this screen, and then LoginActivity is opened in its place.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this@LoginDealerActivity, LoginActivity::class.java)
        startActivity(intent)
        finish()
    }

}
