/*
 * Verifies a phone number through Firebase phone authentication and then opens a sign-up screen.
 * onCreate joins two intent extras into the number, starts verification with one shared callbacks
 * object, and wires the resend, continue and back controls. When the code is sent, the callbacks
 * store the verification id and resend token. If Firebase verifies on its own, they sign in
 * directly. The continue button instead builds a credential from the typed code and the stored id.
 * Both paths end in signIn, whose success calls login to pick the next activity from the "user"
 * extra, while a GlobalFunctions progress dialog spans each async step.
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
import com.google.firebase.auth.PhoneAuthProvider.ForceResendingToken
import com.google.firebase.auth.PhoneAuthProvider.OnVerificationStateChangedCallbacks
import com.mukesh.OtpView
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.global.GlobalFunctions
import java.util.concurrent.TimeUnit

class OTPVerificationActivity : AppCompatActivity() {


    private lateinit var storedVerificationId: String
    private lateinit var mAuth: FirebaseAuth
    private lateinit var phoneNumber: String
    private lateinit var countryCode: String
    private lateinit var mobileNumber: String
    private lateinit var countryCodeName: String
    /**
     * One callbacks object serves both the first verification request and every resend, so
     * onCodeSent overwrites the id and token each time.
     */
    private lateinit var mCallBacks: OnVerificationStateChangedCallbacks
    /**
     * Assigned only in onCodeSent and read only by the resend click handler.
     */
    private lateinit var resendingToken: ForceResendingToken

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_o_t_p_verification)

        GlobalFunctions.getInstance().showProgress(this, getString(R.string.loading))

        // A string template turns a missing extra into the text "null" rather than a null value,
        // so these lateinit fields are always assigned here.
        countryCode = "${intent.getStringExtra("countryCode")}"
        countryCodeName = "${intent.getStringExtra("countryCodeName")}"
        mobileNumber = "${intent.getStringExtra("mobileNumber")}"

        // For example, countryCode "+1" and mobileNumber "5550100" give "+15550100"; no separator
        // is inserted.
        phoneNumber = countryCode + mobileNumber

        mAuth = FirebaseAuth.getInstance()

        Log.e("phone", phoneNumber)

        mCallBacks = object : OnVerificationStateChangedCallbacks() {

            // Firebase calls this when it verifies without manual entry. Sign-in starts first, and
            // the OTP view is filled only if the credential carries an SMS code, which can be
            // null.
            override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {

                GlobalFunctions.getInstance().hideProgress()

                signIn(phoneAuthCredential)

                val code: String? = phoneAuthCredential.smsCode

                if (code != null) {

                    findViewById<OtpView>(R.id.otpET).setText(code)

                    GlobalFunctions.getInstance().hideProgress()

                }

            }

            // storedVerificationId stays unassigned after a failure, so Continue then only hides
            // the progress dialog.
            override fun onVerificationFailed(e: FirebaseException) {

                GlobalFunctions.getInstance().hideProgress()

                Toast.makeText(this@OTPVerificationActivity, e.message, Toast.LENGTH_SHORT).show()

                Log.e("Failed", "${e.message}")

                GlobalFunctions.getInstance().hideProgress()

            }

            // storedVerificationId holds the verification id, not the SMS code; getCredential at Continue needs
            // it.
            override fun onCodeSent( verificationId: String, forceResendingToken: ForceResendingToken) {

                GlobalFunctions.getInstance().hideProgress()

                super.onCodeSent(verificationId, forceResendingToken)

                storedVerificationId = verificationId

                resendingToken = forceResendingToken

                GlobalFunctions.getInstance().hideProgress()

                findViewById<MaterialTextView>(R.id.resendOTP_TV_OV).isEnabled = true

                findViewById<MaterialTextView>(R.id.resendOTP_TV_OV).isClickable = true

            }
        }

        findViewById<OtpView>(R.id.otpET).isEnabled = true

        findViewById<OtpView>(R.id.otpET).isClickable = true

        // Reading resendingToken before onCodeSent has assigned it throws, because it is a
        // lateinit property.
        findViewById<MaterialTextView>(R.id.resendOTP_TV_OV).setOnClickListener {

            GlobalFunctions.getInstance().showProgress(this, getString(R.string.resending_otp))

            resendVerificationCode(phoneNumber, resendingToken)

        }

        // Missing extras become "null" text, so this is false only when both extras are present
        // and empty.
        if (phoneNumber.isNotEmpty()) {

            // The 60-second timeout bounds the request, and setActivity binds the callbacks to
            // this activity.
            val options: PhoneAuthOptions = PhoneAuthOptions.newBuilder(mAuth).setPhoneNumber(phoneNumber).setTimeout(60, TimeUnit.SECONDS).setActivity(this).setCallbacks(mCallBacks).build()

            PhoneAuthProvider.verifyPhoneNumber(options)

        }

        findViewById<MaterialButton>(R.id.continue_BTN_OV).setOnClickListener {

            GlobalFunctions.getInstance().showProgress(this, getString(R.string.loading))

            if (findViewById<OtpView>(R.id.otpET).text.isNullOrEmpty()) {

                findViewById<OtpView>(R.id.otpET).error = getString(R.string.please_enter_otp)

                GlobalFunctions.getInstance().hideProgress()

            } else {

                val code: String = findViewById<OtpView>(R.id.otpET).text.toString()

                if (code.isNotEmpty() && ::storedVerificationId.isInitialized) {

                    // This is valid only after onCodeSent has stored the verification id in
                    // storedVerificationId.
                    val credential: PhoneAuthCredential = PhoneAuthProvider.getCredential(storedVerificationId, code)

                    signIn(credential)

                    // This hides the dialog as soon as sign-in starts, before its result arrives;
                    // signIn's listener handles the outcome.
                    GlobalFunctions.getInstance().hideProgress()

                } else {

                    // No verification id yet (onCodeSent has not run, e.g. the verification
                    // failed): there is no code to check.
                    GlobalFunctions.getInstance().hideProgress()

                }

            }

        }

        // Returns to PhoneConfirmationActivity and passes the same "user" extra back.
        findViewById<ImageView>(R.id.back_btn_OV).setOnClickListener {

            startActivity(Intent(this, PhoneConfirmationActivity::class.java).putExtra("user", intent.getStringExtra("user")))

            finish()

        }

    }

    /**
     * The listener is scoped to this activity. Only an invalid-credentials failure shows a toast
     * and hides the dialog. Any other failure is only logged.
     */
    private fun signIn(credential: PhoneAuthCredential) {

        mAuth.signInWithCredential(credential).addOnCompleteListener(this) { task ->

            if (task.isSuccessful) {

                Log.d("TAG", "signInWithCredential:success")

                login()

            } else {

                Log.e("TAG", "${task.exception?.message}")

                if (task.exception is FirebaseAuthInvalidCredentialsException) {

                    Toast.makeText(this, getString(R.string.invalid_otp), Toast.LENGTH_SHORT).show()

                    GlobalFunctions.getInstance().hideProgress()

                }

            }

        }

    }

    private fun login() {

        // "0" routes to SignUpActivity and "1" to SignUpDealerActivity, each forwarding the three
        // number extras. Any other value or a missing extra causes no navigation. The local intent
        // shadows the activity's intent inside each branch.
        if (intent.getStringExtra("user") == "0") {

            val intent = Intent(this, SignUpActivity::class.java)

            intent.putExtra("countryCode", countryCode)

            intent.putExtra("countryCodeName", countryCodeName)

            intent.putExtra("mobileNumber", mobileNumber)

            GlobalFunctions.getInstance().hideProgress()

            startActivity(intent)

            finish()

        } else if (intent.getStringExtra("user") == "1") {

            val intent = Intent(this, SignUpDealerActivity::class.java)

            intent.putExtra("countryCode", countryCode)

            intent.putExtra("countryCodeName", countryCodeName)

            intent.putExtra("mobileNumber", mobileNumber)

            GlobalFunctions.getInstance().hideProgress()

            startActivity(intent)

            finish()

        }

    }

    /**
     * This repeats the request with the stored token and the same callbacks and 60-second timeout.
     * The dialog is hidden immediately rather than when onCodeSent fires.
     */
    private fun resendVerificationCode(phoneNumber: String, token: ForceResendingToken) {

        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS, this, mCallBacks, token) // OnVerificationStateChangedCallbacks

        GlobalFunctions.getInstance().hideProgress()

    }

    /**
     * After the default back handling, this also opens PhoneConfirmationActivity with the "user"
     * extra, matching the back button at the top.
     */
    override fun onBackPressed() {

        super.onBackPressed()

        startActivity(Intent(this, PhoneConfirmationActivity::class.java).putExtra("user", intent.getStringExtra("user")))

        finish()

    }

}
