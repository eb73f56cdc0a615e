// Stand-in for Firebase Auth (com.google.firebase:firebase-auth), whose service is not on this
// machine: the signed-in user, sign-in with a phone or Facebook credential, and sign-out. The
// phone codes it checks are the ones PhoneAuthProvider sent.
package com.google.firebase.auth

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.security.SecureRandom
import java.util.UUID

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    // verification id -> (phone number, SMS code)
    private val sentCodes = HashMap<String, Pair<String, String>>()
    private val random = SecureRandom()

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val user = credential.verify(this)
            ?: return Tasks.forException(FirebaseAuthInvalidCredentialsException(credential.invalidMessage))
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    // Sends the code the way an SMS would on this machine: to the log, under TAG.
    internal fun sendCode(phoneNumber: String, callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks) {
        val handler = Handler(Looper.getMainLooper())
        if (!phoneNumber.matches(Regex("\\+[1-9][0-9]{6,14}"))) {
            handler.post {
                callbacks.onVerificationFailed(FirebaseAuthInvalidCredentialsException("$phoneNumber is not a phone number of the form +<country code><number>"))
            }
            return
        }
        val verificationId = UUID.randomUUID().toString()
        val code = random.nextInt(1000000).toString().padStart(6, '0')
        sentCodes[verificationId] = phoneNumber to code
        Log.i(TAG, "SMS code for $phoneNumber: $code")
        handler.post { callbacks.onCodeSent(verificationId, PhoneAuthProvider.ForceResendingToken()) }
    }

    internal fun phoneUser(verificationId: String, smsCode: String?): FirebaseUser? {
        val (phoneNumber, code) = sentCodes[verificationId] ?: return null
        if (code != smsCode) return null
        return FirebaseUser(UUID.nameUUIDFromBytes(phoneNumber.toByteArray()).toString(), null)
    }

    companion object {
        const val TAG = "FirebaseAuthStandIn"
        private val instance = FirebaseAuth()

        fun getInstance() = instance
    }
}

abstract class AuthCredential {
    internal abstract val invalidMessage: String

    internal abstract fun verify(auth: FirebaseAuth): FirebaseUser?
}

class AuthResult internal constructor(val user: FirebaseUser)

class FirebaseUser internal constructor(val uid: String, val displayName: String?)

class FirebaseAuthInvalidCredentialsException(message: String) : FirebaseException(message)
