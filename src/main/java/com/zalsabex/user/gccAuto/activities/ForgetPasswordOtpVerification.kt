/*
 * Verifies the phone number passed from ForgetPasswordActivity with a Firebase SMS code, and once
 * Firebase sign-in succeeds it opens ResetPasswordActivity with the same countryCode and
 * mobileNumber extras. onCreate joins the two extras into phoneNumber, builds one callbacks object
 * and starts verification. onCodeSent saves the verification ID and resend token that the continue
 * and resend handlers later read. Sign-in happens either automatically in onVerificationCompleted
 * or when the user types the code and presses continue, and both routes go through signIn. Back
 * leads to ForgetPasswordActivity.
 */
package com.zalsabex.user.gccAuto.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.mukesh.OtpView
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.global.GlobalFunctions

import java.util.concurrent.TimeUnit

class ForgetPasswordOtpVerification : AppCompatActivity() {
    /**
     * This and countryCode are kept apart from phoneNumber so login() can forward them unchanged
     * to the reset screen.
     */
    private lateinit var mobileNumber: String
    private lateinit var countryCode: String
    /**
     * Dialling code followed by the number: "+971" + "501234567" gives "+971501234567", the form
     * handed to Firebase.
     */
    private lateinit var phoneNumber: String
    private lateinit var mCallBacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks
    private lateinit var mAuth: FirebaseAuth
    /**
     * Set only in onCodeSent; the continue handler checks isInitialized before using it.
     */
    private lateinit var storedVerificationId: String
    /**
     * Also set only in onCodeSent; the resend handler reads it directly, so it depends on that
     * callback having run first.
     */
    private lateinit var resendingToken: PhoneAuthProvider.ForceResendingToken

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password_otp_verification)
        GlobalFunctions.getInstance().showProgress(this,getString(R.string.sending_otp))
        // getStringExtra returns null when the extra is absent, and toString() then yields the
        // text "null" rather than failing.
        countryCode = intent.getStringExtra("countryCode").toString()
        mobileNumber = intent.getStringExtra("mobileNumber").toString()
        phoneNumber = countryCode + mobileNumber
        mAuth = FirebaseAuth.getInstance()
        Log.e("phone", phoneNumber)


        mCallBacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            // Called when Firebase confirms the number without the user typing a code. It signs in
            // straight away and, if the credential carries the SMS code, shows it in the OTP
            // field.
            override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {

                GlobalFunctions.getInstance().hideProgress()
                signIn(phoneAuthCredential)

                val smsCode = phoneAuthCredential.smsCode
                if (smsCode != null) {
                    findViewById<OtpView>(R.id.otpET).setText(smsCode)
                    GlobalFunctions.getInstance().hideProgress()
                }
            }

            // Shows Firebase's message; storedVerificationId stays unset unless an earlier
            // onCodeSent set it, so continue then does nothing.
            override fun onVerificationFailed(e: FirebaseException) {
                GlobalFunctions.getInstance().hideProgress()
                Toast.makeText(this@ForgetPasswordOtpVerification, e.message, Toast.LENGTH_SHORT)
                    .show()
                Log.e("Failed", e.message.toString())
                GlobalFunctions.getInstance().hideProgress()
            }

            // The verification ID is stored as storedVerificationId and paired with the typed code later. The
            // resend link is enabled only here.
            override fun onCodeSent(
                verificationId: String,
                forceResendingToken: PhoneAuthProvider.ForceResendingToken
            ) {
                GlobalFunctions.getInstance().hideProgress()
                super.onCodeSent(verificationId, forceResendingToken)
                storedVerificationId = verificationId
                resendingToken = forceResendingToken
                GlobalFunctions.getInstance().hideProgress()
                findViewById<MaterialTextView>(R.id.resendOTP_TV_OV).isEnabled = true
                findViewById<MaterialTextView>(R.id.resendOTP_TV_OV).isClickable = true
            }
        }
        // The progress dialog shown here is closed by resendVerificationCode right after the
        // request is issued, not when the new code arrives.
        findViewById<MaterialTextView>(R.id.resendOTP_TV_OV).setOnClickListener {

            GlobalFunctions.getInstance().showProgress(this, getString(R.string.resending_otp))
            resendVerificationCode(phoneNumber, resendingToken)
        }

        if (phoneNumber.isNotEmpty()) {
            // Starts sending the code with a 60 second timeout. The result arrives in mCallBacks,
            // which closes the progress dialog opened above.
            PhoneAuthProvider.verifyPhoneNumber(
                PhoneAuthOptions.newBuilder(mAuth).setPhoneNumber(phoneNumber).setTimeout(
                    60L, TimeUnit.SECONDS
                ).setActivity(this).setCallbacks(mCallBacks).build()
            )
        }
        findViewById<MaterialButton>(R.id.continue_BTN_OV).setOnClickListener {
            GlobalFunctions.getInstance().showProgress(this, getString(R.string.loading))
            if (findViewById<OtpView>(R.id.otpET).text.isNullOrEmpty()) {

                findViewById<OtpView>(R.id.otpET).error = getString(R.string.please_enter_otp)
                GlobalFunctions.getInstance().hideProgress()
            } else {
                val code = findViewById<OtpView>(R.id.otpET).text.toString()
                if (code.isNotEmpty() && ::storedVerificationId.isInitialized) {
                    // The credential pairs the typed code with the saved verification ID. The
                    // progress dialog is hidden at once, before signIn's asynchronous result.
                    val credential = PhoneAuthProvider.getCredential(
                        storedVerificationId, code
                    )
                    signIn(credential)
                    GlobalFunctions.getInstance().hideProgress()
                } else {
                    // No verification ID yet (onCodeSent has not run, e.g. the verification
                    // failed): there is no code to check.
                    GlobalFunctions.getInstance().hideProgress()
                }
            }
        }
        findViewById<ImageView>(R.id.back_btn_OV).setOnClickListener {
            startActivity(Intent(this,ForgetPasswordActivity::class.java))
            finish()
        }
    }

    /**
     * Asynchronous sign-in tied to this activity's lifecycle. Success moves on through login(); a
     * wrong code gives the invalid_otp toast, and any other failure is only logged.
     */
    private fun signIn(credential: PhoneAuthCredential) {
        mAuth.signInWithCredential(credential).addOnCompleteListener(this) { task ->
            if (task.isSuccessful) {
                Log.d("TAG", "signInWithCredential:success")
                login()
            } else {
                Log.e("TAG", task.exception?.message.toString())
                if (task.exception is FirebaseAuthInvalidCredentialsException) {
                    Toast.makeText(this, getString(R.string.invalid_otp), Toast.LENGTH_SHORT).show()
                    GlobalFunctions.getInstance().hideProgress()
                }
            }

        }
    }

    /**
     * Opens ResetPasswordActivity with the country code and number kept separate, then finishes so
     * back cannot return to code entry.
     */
    private fun login() {
        val intent = Intent(this, ResetPasswordActivity::class.java)
        intent.putExtra("countryCode", countryCode)
        intent.putExtra("mobileNumber", mobileNumber)
        GlobalFunctions.getInstance().hideProgress()
        startActivity(intent)
        finish()
    }

    private fun resendVerificationCode(
        phoneNumber: String, token: PhoneAuthProvider.ForceResendingToken
    ) {
        // Passing the saved token makes Firebase resend to the same number. The shared callbacks
        // mean a new onCodeSent replaces storedVerificationId.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
            phoneNumber,    // Phone number to verify
            60,                 // Timeout duration
            TimeUnit.SECONDS,   // Unit of timeout
            this,               // Activity (for callback binding)
            mCallBacks,        // OnVerificationStateChangedCallbacks
            token             // ForceResendingToken from callbacks
        )

        GlobalFunctions.getInstance().hideProgress() // Hide progress indicator
    }



    /**
     * Back returns to ForgetPasswordActivity so the number can be entered again.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this,ForgetPasswordActivity::class.java))
        finish()    }
}
