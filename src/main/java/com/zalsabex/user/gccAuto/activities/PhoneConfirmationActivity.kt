/*
 * Collects a mobile number and a Gulf country dialling code, asks the backend whether that number
 * may be used, and on success opens OTPVerificationActivity with the number. The "user" extra
 * picks the check: "0" calls checkMobile with a CheckMobileRequest, and "1" calls
 * checkDealerMobile with a DealerCheck. Both send the current language and handle the
 * CommonResponse the same way. The flag images and the next button share the local
 * countryCodeHolder, so the code forwarded is whichever flag was tapped last, starting at +971.
 * The back arrow and system back both start LoginActivity and close this screen.
 */
package com.zalsabex.user.gccAuto.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.apiServices.UserApiClient
import com.zalsabex.user.gccAuto.apiServices.modelClass.CheckMobileRequest
import com.zalsabex.user.gccAuto.apiServices.modelClass.CommonResponse
import com.zalsabex.user.gccAuto.apiServices.modelClass.DealerCheck
import com.zalsabex.user.gccAuto.global.GlobalFunctions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PhoneConfirmationActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_confrimation)
        // user is read once here and captured by the next-button closure, which forwards it
        // unchanged to the OTP screen; a null or any value other than "0" or "1" makes neither
        // request branch run.
        val user = intent.getStringExtra("user")

        //countryCodeHolder is helping to hold country code when user select country from the country list, by default set UAE Code here
        var countryCodeHolder="+971"
        // Tapping the current flag toggles the country list: GONE becomes VISIBLE, and any other
        // visibility, INVISIBLE included, becomes GONE.
        findViewById<ImageView>(R.id.country_code_picker_phoneConfirmActivity).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.countryLayout_pc).visibility==View.GONE){
                findViewById<LinearLayout>(R.id.countryLayout_pc).visibility=View.VISIBLE
            }else{
                findViewById<LinearLayout>(R.id.countryLayout_pc).visibility=View.GONE
            }
        }

        // Each flag handler swaps the picker image, sets countryCodeHolder and hides the list, in
        // that order, so adding a country means repeating all three steps with its own view id,
        // drawable and code.
        findViewById<ImageView>(R.id.uae_flag_pc).setOnClickListener {
            findViewById<ImageView>(R.id.country_code_picker_phoneConfirmActivity).setImageResource(R.drawable.uae_flag)
            // This is the same value as the default, so tapping UAE after another flag restores
            // the starting state.
            countryCodeHolder="+971"
            findViewById<LinearLayout>(R.id.countryLayout_pc).visibility=View.GONE
        }


        findViewById<ImageView>(R.id.qatar_flag_pc).setOnClickListener {
            findViewById<ImageView>(R.id.country_code_picker_phoneConfirmActivity).setImageResource(R.drawable.qatar_flag)
            countryCodeHolder="+974"
            findViewById<LinearLayout>(R.id.countryLayout_pc).visibility=View.GONE
        }


        findViewById<ImageView>(R.id.saudi_flag_pc).setOnClickListener {
            findViewById<ImageView>(R.id.country_code_picker_phoneConfirmActivity).setImageResource(R.drawable.saudi_flag)
            countryCodeHolder="+966"
            findViewById<LinearLayout>(R.id.countryLayout_pc).visibility=View.GONE
        }




        findViewById<MaterialButton>(R.id.nextBTN_phoneConfirmActivity).setOnClickListener {

            // Both values are copied from countryCodeHolder at tap time, so a flag tapped while
            // the request is in flight does not change the extras. They always carry the same
            // string, e.g. "+974" after tapping Qatar.
            val countryCode=countryCodeHolder
            val countryCodeName=countryCodeHolder
            val mobileNo = findViewById<TextInputEditText>(R.id.mobile_noET_PC).text.toString()


            // The progress dialog is shown before any validation, so each branch below that
            // finishes handling the tap must call hideProgress itself.
            GlobalFunctions.getInstance().showProgress(this, getString(R.string.loading))
            // Only emptiness is checked before the request is sent; the length rule is applied
            // later, inside the response handlers.
            if (mobileNo.isNotEmpty()) {
                if (user == "0") {
                    val userMobile = CheckMobileRequest(mobileNo)
                    val lang =
                        GlobalFunctions.getInstance().getLanguage(this@PhoneConfirmationActivity)
                            .toString()
                    // enqueue runs the request asynchronously, and on Android Retrofit delivers
                    // the callbacks on the main thread, so the Toast and view calls inside run on
                    // the UI thread.
                    val userCall = UserApiClient.getUserClient.checkMobile(userMobile, lang)
                    userCall.enqueue(object : Callback<CommonResponse?> {
                        override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                            // Called on network or conversion failures; t.message may be null,
                            // giving an empty toast, and the progress dialog is dismissed either
                            // way.
                            Toast.makeText(applicationContext, t.message, Toast.LENGTH_LONG).show()
                            GlobalFunctions.getInstance().hideProgress()
                        }

                        override fun onResponse(
                            call: Call<CommonResponse?>,
                            response: Response<CommonResponse?>
                        ) {
                            // For a non-2xx response Retrofit's body() is null, so status is null
                            // and the else branch shows the generic error.
                            val status = response.body()?.status
                            if (status==true) {

                                val intent =
                                    Intent(
                                        this@PhoneConfirmationActivity,
                                        OTPVerificationActivity::class.java
                                    )

                                intent.putExtra("countryCode", countryCode)
                                intent.putExtra("countryCodeName", countryCodeName)
                                intent.putExtra("mobileNumber", mobileNo)
                                intent.putExtra("user", user)

                                // The server has already accepted the number when this runs. More
                                // than 8 characters are required: "501234567" (9) opens the OTP
                                // screen, while "50123456" (8) gets a field error and stays here.
                                if (mobileNo.isNotEmpty() && mobileNo.length > 8) {
                                    startActivity(intent)
                                    // finish removes this screen from the back stack, so going
                                    // back from the OTP screen does not return here.
                                    finish()
                                    GlobalFunctions.getInstance().hideProgress()
                                }else {
                                    findViewById<TextInputEditText>(R.id.mobile_noET_PC).setError(
                                        getString(R.string.enter_valid_mobile_number)
                                    )
                                    GlobalFunctions.getInstance().hideProgress()
                                }
                            } else if (status==false) {
                                // A false status is reported with the already-exists message, and
                                // the user stays on this screen to edit the number.
                                Toast.makeText(
                                    this@PhoneConfirmationActivity,
                                    getString(R.string.mobile_number_already_exist),
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                                GlobalFunctions.getInstance().hideProgress()
                            } else {
                                Toast.makeText(this@PhoneConfirmationActivity, getString(R.string.somthing_went_wrong), Toast.LENGTH_SHORT).show()
                                GlobalFunctions.getInstance().hideProgress()
                            }
                        }

                    })
                } else if (user == "1") {
                    // The dealer branch mirrors the user branch and differs only in the request
                    // type and the checkDealerMobile endpoint, so any change to the response
                    // handling should be made in both.
                    val dealerMobile = DealerCheck(mobileNo)
                    val lang =
                        GlobalFunctions.getInstance().getLanguage(this@PhoneConfirmationActivity)
                            .toString()
                    val dealerCall =
                        UserApiClient.getUserClient.checkDealerMobile(dealerMobile, lang)
                    dealerCall.enqueue(object : Callback<CommonResponse?> {
                        override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                            Toast.makeText(applicationContext, t.message, Toast.LENGTH_LONG).show()
                            GlobalFunctions.getInstance().hideProgress()
                        }

                        override fun onResponse(
                            call: Call<CommonResponse?>,
                            response: Response<CommonResponse?>
                        ) {
                            val status = response.body()?.status
                            if (status == true) {
                                val intent =
                                    Intent(
                                        this@PhoneConfirmationActivity,
                                        OTPVerificationActivity::class.java
                                    )

                                intent.putExtra("countryCode", countryCode)
                                intent.putExtra("countryCodeName", countryCodeName)
                                intent.putExtra("mobileNumber", mobileNo)
                                intent.putExtra("user", user)
                                // Same rule as the user branch: the number must be longer than 8
                                // characters before the OTP screen is opened.
                                if (mobileNo.isNotEmpty() && mobileNo.length > 8) {
                                    startActivity(intent)
                                    finish()
                                    GlobalFunctions.getInstance().hideProgress()
                                } else {
                                    findViewById<TextInputEditText>(R.id.mobile_noET_PC).setError(
                                        getString(R.string.enter_valid_mobile_number)
                                    )
                                    GlobalFunctions.getInstance().hideProgress()
                                }

                            } else if (status == false) {
                                Toast.makeText(
                                    this@PhoneConfirmationActivity,
                                    getString(R.string.mobile_number_already_exist),
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                                GlobalFunctions.getInstance().hideProgress()
                            } else {
                                Toast.makeText(this@PhoneConfirmationActivity, getString(R.string.somthing_went_wrong), Toast.LENGTH_SHORT).show()
                                GlobalFunctions.getInstance().hideProgress()
                            }
                        }
                    })

                }


            }
            else{
                    // Empty input sets an error on the number field without sending a request, and
                    // then dismisses the progress dialog shown above.
                    findViewById<TextInputEditText>(R.id.mobile_noET_PC).setError(
                        getString(R.string.enter_valid_mobile_number)
                    )
                GlobalFunctions.getInstance().hideProgress()

            }


        }

            // The back arrow starts a new LoginActivity rather than only popping this screen, then
            // finishes this one.
            findViewById<ImageView>(R.id.back_btn_phoneConfirmActivity).setOnClickListener {
                startActivity(Intent(this,LoginActivity::class.java))
                finish()

            }

        }

    override fun onBackPressed() {
        // super.onBackPressed finishes the activity by default, and LoginActivity is then started
        // explicitly, so system back also lands on the login screen.
        super.onBackPressed()
        startActivity(Intent(this,LoginActivity::class.java))
        finish()
    }
}
