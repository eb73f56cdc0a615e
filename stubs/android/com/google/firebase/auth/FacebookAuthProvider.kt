// Stand-in for Firebase Auth's Facebook sign-in (com.google.firebase:firebase-auth): the credential
// of a Facebook access token. The Facebook stand-in (com.facebook.LoginManager) writes its tokens as
// "<random>:<Facebook user id>:<name>"; signing in gives a user with that id and name.
package com.google.firebase.auth

object FacebookAuthProvider {
    fun getCredential(accessToken: String): AuthCredential = FacebookAuthCredential(accessToken)
}

class FacebookAuthCredential internal constructor(private val accessToken: String) : AuthCredential() {
    override val invalidMessage = "The Facebook access token is malformed"

    override fun verify(auth: FirebaseAuth): FirebaseUser? {
        val parts = accessToken.split(":", limit = 3)
        return if (parts.size == 3) FirebaseUser(parts[1], parts[2]) else null
    }
}
