// Stand-in for Firebase Auth's phone sign-in (com.google.firebase:firebase-auth): sends a 6-digit
// code for a phone number (FirebaseAuth logs it, as the SMS of this machine) and makes the
// credential of a verification id and a typed code.
package com.google.firebase.auth

import android.app.Activity
import com.google.firebase.FirebaseException
import java.util.concurrent.TimeUnit

class PhoneAuthProvider private constructor(private val auth: FirebaseAuth) {
    fun verifyPhoneNumber(
        phoneNumber: String, timeout: Long, unit: TimeUnit, activity: Activity,
        callbacks: OnVerificationStateChangedCallbacks, forceResendingToken: ForceResendingToken?
    ) {
        // Timeout, unit, activity and resending token are ignored here, unlike the Firebase SDK;
        // the code is only logged, and onVerificationCompleted is never called, so sign-in needs
        // getCredential.
        auth.sendCode(phoneNumber, callbacks)
    }

    class ForceResendingToken internal constructor()

    abstract class OnVerificationStateChangedCallbacks {
        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)

        abstract fun onVerificationFailed(e: FirebaseException)

        open fun onCodeSent(verificationId: String, token: ForceResendingToken) {
        }
    }

    companion object {
        fun getInstance() = PhoneAuthProvider(FirebaseAuth.getInstance())

        fun verifyPhoneNumber(options: PhoneAuthOptions) {
            options.auth.sendCode(options.phoneNumber, options.callbacks)
        }

        fun getCredential(verificationId: String, smsCode: String) = PhoneAuthCredential(verificationId, smsCode)
    }
}

class PhoneAuthCredential internal constructor(private val verificationId: String, val smsCode: String?) : AuthCredential() {
    override val invalidMessage = "The SMS code does not match the code sent for this verification"

    override fun verify(auth: FirebaseAuth) = auth.phoneUser(verificationId, smsCode)
}

class PhoneAuthOptions private constructor(
    internal val auth: FirebaseAuth,
    internal val phoneNumber: String,
    internal val callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks
) {
    class Builder internal constructor(private val auth: FirebaseAuth) {
        private lateinit var phoneNumber: String
        private lateinit var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks

        fun setPhoneNumber(phoneNumber: String) = apply { this.phoneNumber = phoneNumber }

        /**
         * Ignored here, while the Firebase SDK uses it as the auto-retrieval timeout.
         */
        fun setTimeout(timeout: Long, unit: TimeUnit) = this

        fun setActivity(activity: Activity) = this

        fun setCallbacks(callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks) = apply { this.callbacks = callbacks }

        fun build() = PhoneAuthOptions(auth, phoneNumber, callbacks)
    }

    companion object {
        fun newBuilder(auth: FirebaseAuth) = Builder(auth)
    }
}
