// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), whose service is not on
// this machine: it records nothing.
package com.google.firebase.analytics

class FirebaseAnalytics internal constructor()
