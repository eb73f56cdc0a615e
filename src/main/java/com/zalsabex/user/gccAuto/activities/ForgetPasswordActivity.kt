/*
 * Lets a user who forgot their password pick a dialling code and enter a mobile number, then asks
 * the server about that number. On the expected answer it opens ForgetPasswordOtpVerification,
 * passing the code and number as the extras "countryCode" and "mobileNumber". The flag handlers
 * write a local countryCodeId that the next button reads. The button shows a progress dialog and
 * calls UserApiClient checkMobile, and every result path hides that dialog again. Both the back
 * button and system back lead to LoginActivity and finish this screen.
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
import com.zalsabex.user.gccAuto.global.GlobalFunctions

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgetPasswordActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)

        // Local to onCreate and changed only by the flag handlers below. It starts at the same
        // value the uae_flag handler sets, so a user who never opens the picker still sends a
        // code.
        var countryCodeId = "+971"

        // Toggles the flag list between shown and hidden; choosing any flag hides it again.
        findViewById<ImageView>(R.id.country_code_picker_phoneConfirmActivity).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.countryLayout).visibility == View.GONE) {
                findViewById<LinearLayout>(R.id.countryLayout).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.countryLayout).visibility = View.GONE
            }
        }
        findViewById<ImageView>(R.id.uae_flag).setOnClickListener {
            findViewById<ImageView>(R.id.country_code_picker_phoneConfirmActivity).setImageResource(R.drawable.uae_flag)
            countryCodeId = "+971"
            findViewById<LinearLayout>(R.id.countryLayout).visibility =View.GONE
        }
        findViewById<ImageView>(R.id.qatar_flag).setOnClickListener {
            findViewById<ImageView>(R.id.country_code_picker_phoneConfirmActivity).setImageResource(R.drawable.qatar_flag)
            countryCodeId = "+974"
            findViewById<LinearLayout>(R.id.countryLayout).visibility =View.GONE
        }

        findViewById<ImageView>(R.id.saudi_flag).setOnClickListener {
            findViewById<ImageView>(R.id.country_code_picker_phoneConfirmActivity).setImageResource(R.drawable.saudi_flag)
            countryCodeId = "+966"
            findViewById<LinearLayout>(R.id.countryLayout).visibility =View.GONE
        }


        findViewById<MaterialButton>(R.id.nextBTN_phoneConfirmActivity).setOnClickListener {
            // Copies the code at click time, so a flag picked while the request is in flight does
            // not change the extra passed on.
            var countryCode = countryCodeId
            var mobileNumber =
                findViewById<TextInputEditText>(R.id.mobile_noET_PC).text.toString()

            GlobalFunctions.getInstance().showProgress(this, getString(R.string.loading))
            // Only an empty field is rejected before the request; the stricter length test runs
            // after the server answers.
            if (mobileNumber.length > 0) {

                var model = CheckMobileRequest(mobileNumber)

                var language =
                    GlobalFunctions.getInstance().getLanguage(this).toString()
                // The app language is sent with the request alongside the number.
                UserApiClient.getUserClient.checkMobile(model, language)
                    .enqueue(object : Callback<CommonResponse> {
                        override fun onResponse(
                            call: Call<CommonResponse>,
                            response: Response<CommonResponse>
                        ) {
                            // Null when the body is missing or carries no status, which falls to
                            // the generic error branch below.
                            val status = response.body()?.status

                            // A false status moves on to OTP verification; a true status shows the
                            // not-registered message and stays here.
                            if (status == false) {
                                val intent = Intent(this@ForgetPasswordActivity, ForgetPasswordOtpVerification::class.java)
                                intent.putExtra("countryCode", countryCode)
                                intent.putExtra("mobileNumber", mobileNumber)
                                // Only numbers longer than 8 characters go on: 501234567 (9) opens
                                // the OTP screen, while 50123456 (8) marks the field invalid and
                                // stays. finish() removes this screen from the back stack.
                                if (mobileNumber.length > 0 && mobileNumber.length > 8) {
                                    startActivity(intent)
                                    finish()
                                    GlobalFunctions.getInstance().hideProgress()
                                } else {
                                    findViewById<TextInputEditText>(R.id.mobile_noET_PC).error = getString(R.string.enter_valid_mobile_number)
                                    GlobalFunctions.getInstance().hideProgress()
                                }
                            } else if (status == true) {
                                Toast.makeText(this@ForgetPasswordActivity, getString(R.string.mobile_number_not_registered), Toast.LENGTH_SHORT).show()
                                GlobalFunctions.getInstance().hideProgress()
                            } else {
                                Toast.makeText(this@ForgetPasswordActivity, getString(R.string.somthing_went_wrong), Toast.LENGTH_SHORT).show()
                                GlobalFunctions.getInstance().hideProgress()
                            }
                        }

                        // Network or conversion failure: the throwable's message is shown as is
                        // and the progress dialog is closed.
                        override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                            Toast.makeText(
                                applicationContext,
                                t.message,
                                Toast.LENGTH_LONG
                            ).show()
                            GlobalFunctions.getInstance().hideProgress()
                        }

                    })

            } else {
                // Empty field: mark it invalid without contacting the server.
                findViewById<TextInputEditText>(R.id.mobile_noET_PC).error =getString(R.string.enter_valid_mobile_number)
                GlobalFunctions.getInstance().hideProgress()
            }
        }
        findViewById<ImageView>(R.id.back_btn_phoneConfirmActivity).setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }

    /**
     * Back goes to LoginActivity rather than just closing this screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }
}
