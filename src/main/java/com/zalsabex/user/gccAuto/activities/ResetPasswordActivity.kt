/*
 * Lets a user set a new password for a phone number, sends the password's MD5 hex digest to the
 * changePassword endpoint, and on success signs out and returns to LoginActivity. The number comes
 * from the "mobileNumber" extra or, when that is absent, from GlobalVariables. The reset button
 * checks length and then the match before any request. On success the Retrofit callback clears the
 * saved token and name in SharedPreferences, signs out of Firebase and the Facebook login, and
 * resets the token key held in GlobalVariables. lang, sharedPref and mAuth are set in onCreate
 * before any click can reach code that uses them.
 */
package com.zalsabex.user.gccAuto.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.facebook.login.LoginManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.apiServices.UserApiClient
import com.zalsabex.user.gccAuto.apiServices.modelClass.ChangePasswordRequest
import com.zalsabex.user.gccAuto.apiServices.modelClass.CommonResponse
import com.zalsabex.user.gccAuto.global.GlobalFunctions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.zalsabex.user.gccAuto.global.GlobalVariables
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class ResetPasswordActivity : AppCompatActivity() {
    /**
     * These lateinit fields are assigned in onCreate; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lang:String
    private lateinit var sharedPref: SharedPreferences
    lateinit var mAuth: FirebaseAuth
    /**
     * The number sent as the first field of ChangePasswordRequest to identify the account.
     */
    private lateinit var phoneNumber: String

    //onCreate Starts Here
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)

        //set Language here
        lang=GlobalFunctions.getInstance().getLanguage(this@ResetPasswordActivity).toString()
        //create FirebaseAuth Instance
        mAuth= FirebaseAuth.getInstance()
        //ini shared pref
        sharedPref = getSharedPreferences("SHARED_PREFERENCE_KEY", Context.MODE_PRIVATE)


        // Get mobile no. from the intent extra, falling back to the Singleton Instance
        val mobileNumberSingleton = GlobalVariables.getInstance().mobileNumber
        // The intent extra takes priority, and the GlobalVariables value is used only when no
        // "mobileNumber" extra was passed.
        if (intent.getStringExtra("mobileNumber") != null){
            val mobileNumber = intent.getStringExtra("mobileNumber")
            phoneNumber = "$mobileNumber"
        }else{
            phoneNumber=mobileNumberSingleton
        }

        findViewById<MaterialButton>(R.id.reset_BTN_password_phoneConfirmActivity).setOnClickListener {

            val password=findViewById<TextInputEditText>(R.id.passwordET_password_phoneConfirmActivity).text.toString()
            val confirmPassword=findViewById<TextInputEditText>(R.id.cpasswordET_password_phoneConfirmActivity).text.toString()

            // At least 8 characters are required (length > 7): "abcdefg" (7) shows the
            // minimum-length toast and field error, while "abcdefgh" (8) goes on to the match
            // check.
            if (password.length > 7) {
                //show loading progress here
                GlobalFunctions.getInstance().showProgress(this, getString(R.string.loading))
                        // The match is checked after progress is shown, so the mismatch branch
                        // hides it before marking the confirm field.
                        if (password == confirmPassword) {
                            // Only the hex digest of the password leaves the device; md5 turns any
                            // input into a 32-character lowercase string.
                            val passwordMD5=md5(password)
                            val request = ChangePasswordRequest(phoneNumber, "", passwordMD5)
                            val callApiChangePassword =
                                UserApiClient.getUserClient.changePassword(request, lang)
                            callApiChangePassword.enqueue(object : Callback<CommonResponse?> {
                                override fun onResponse(
                                    call: Call<CommonResponse?>,
                                    response: Response<CommonResponse?>
                                ) {
                                    // A null body, as for a non-2xx response, skips the status
                                    // check and shows the generic error toast.
                                    val callBackResponse = response.body()
                                    if (callBackResponse != null) {
                                        // The server's message is shown on both success and
                                        // failure, so the wording comes from the backend, in the
                                        // language sent with the request.
                                        if (callBackResponse.status) {
                                            //hide loading progress here
                                            GlobalFunctions.getInstance().hideProgress()
                                            Toast.makeText(
                                                this@ResetPasswordActivity,
                                                callBackResponse.message,
                                                Toast.LENGTH_SHORT
                                            ).show()
                                            response.body()?.status
                                            // Passing null to SharedPreferences.Editor.putString
                                            // removes the key, so these two calls clear the saved
                                            // token and name.
                                            saveToken("Token", null)
                                            saveToken("NAME", null)

                                            // Sign out everywhere and go back to login

                                            mAuth.signOut()
                                            // Firebase and the Facebook LoginManager keep their
                                            // own sessions, so both are logged out as well, so
                                            // that the login screen does not find a signed-in
                                            // user.
                                            LoginManager.getInstance().logOut()
                                            // This sets the token key name stored in the shared
                                            // GlobalVariables instance to a fixed string.
                                            GlobalVariables.getInstance()
                                                .SHARED_PREFERENCE_TOKEN = "SharedPreferenceToken"
                                            val intent =
                                                Intent(
                                                    this@ResetPasswordActivity,
                                                    LoginActivity::class.java
                                                )
                                            startActivity(intent)
                                            // finish after startActivity keeps back navigation
                                            // from the login screen from returning to this form.
                                            finish()
                                            //hide loading progress here
                                            GlobalFunctions.getInstance().hideProgress()

                                        } else {
                                            //hide loading progress here
                                            GlobalFunctions.getInstance().hideProgress()
                                            Toast.makeText(
                                                this@ResetPasswordActivity,
                                                callBackResponse.message,
                                                Toast.LENGTH_SHORT
                                            ).show()
                                            //hide loading progress here
                                            GlobalFunctions.getInstance().hideProgress()
                                        }
                                    } else {
                                        GlobalFunctions.getInstance().hideProgress()
                                        Toast.makeText(this@ResetPasswordActivity, getString(R.string.somthing_went_wrong), Toast.LENGTH_SHORT).show()
                                    }
                                }

                                // Network or conversion failures show the throwable's message,
                                // which may be null, and log it under "TAG".
                                override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                                    //hide loading progress here
                                    GlobalFunctions.getInstance().hideProgress()
                                    Toast.makeText(
                                        this@ResetPasswordActivity,
                                        t.message,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    Log.e("TAG", t.message.toString())
                                    //hide loading progress here
                                    GlobalFunctions.getInstance().hideProgress()
                                }
                            })
                        } else {
                            //hide loading progress here
                            GlobalFunctions.getInstance().hideProgress()
                            // A mismatch is reported on the confirm field, leaving the first
                            // password as typed.
                            findViewById<TextInputEditText>(R.id.cpasswordET_password_phoneConfirmActivity).setError(
                                getString(
                                    R.string.password_does_not_mtch
                                )
                            )
                        }

            } else {
                //hide loading progress here
                GlobalFunctions.getInstance().hideProgress()
                Toast.makeText(
                    this@ResetPasswordActivity,
                    getString(R.string.required_minimum_character),
                    Toast.LENGTH_SHORT
                ).show()
                findViewById<TextInputEditText>(R.id.passwordET_password_phoneConfirmActivity).setError(
                    getString(
                        R.string.required_minimum_character
                    )
                )
            }

        }


        // The back arrow only closes this screen and returns to whatever activity is below it in
        // the stack.
        findViewById<ImageView>(R.id.back_btn_password_phoneConfirmActivity).setOnClickListener {
           finish()
        }
        //onCreate Ends Here
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * Hashes the UTF-8 bytes of input with MD5 and returns the 16-byte digest as 32 lowercase hex
     * characters. If MD5 is not available, the exception is printed and the fallback return at the
     * end is used.
     */
    private fun md5(input: String): String {
        try {
            // Create MD5 Hash
            val digest = MessageDigest.getInstance("MD5")
            digest.update(input.toByteArray())
            val messageDigest = digest.digest()

            // Create Hex String
            val hexString = StringBuilder()
            for (aMessageDigest in messageDigest) {
                // Masking with 0xFF drops the sign extension of the byte: a byte of -1 becomes 255
                // and gives "ff", not "ffffffff". A byte of 10 gives "a", which the loop below
                // pads to "0a".
                var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                while (h.length < 2) h = "0$h"
                hexString.append(h)
            }
            return hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Writes one string entry to the shared preferences set up in onCreate. apply updates the
     * in-memory values at once and writes to disk asynchronously, and a null token removes the
     * key.
     */
    fun saveToken(keyToken: String?, token: String?) {
        val editor = sharedPref.edit()
        editor.putString(keyToken, token)
        editor.apply()
    }
}
