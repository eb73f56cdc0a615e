/*
 * Launch screen that applies the saved language and then, after 600 ms, routes onward. It opens
 * the home page if a "Token" string exists in the private preference file, otherwise
 * LoginActivity. setLocale runs before setContentView, so this layout already uses the chosen
 * locale.
 */
package com.zalsabex.user.gccAuto.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase
import com.zalsabex.user.gccAuto.R

import java.util.Locale

import com.zalsabex.user.gccAuto.global.GlobalVariables

class MainActivity : AppCompatActivity() {

    private lateinit var sharedPref: SharedPreferences
    private lateinit var mAuth: FirebaseAuth
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLocale()
        setContentView(R.layout.activity_main)
        firebaseAnalytics = Firebase.analytics
        sharedPref = getSharedPreferences(
            "SHARED_PREFERENCE_KEY",
            Context.MODE_PRIVATE
        )
        openApp()
    }

    private fun openApp(){
        mAuth = FirebaseAuth.getInstance()
        // A Handler with no argument binds to the current thread's looper, here the main thread,
        // so the delayed routing runs on the UI thread.
        Handler().postDelayed({
            val token = getToken("Token")
            if (token != null) {
                val intent = Intent(this@MainActivity, HomepageActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                val intent = Intent(
                    this@MainActivity, LoginActivity::class.java
                )
                startActivity(intent)
                // finishAffinity closes this screen and any below it in the task, while the token
                // branch only calls finish().
                finishAffinity()
            }
        }, 600)

    }

    //To read token from shared preferences
    private fun getToken(key: String): String? {
        // Reads the same file LoginDealerActivity writes to, so a token saved there is found here.
        return sharedPref.getString(key, null)
    }

    private fun setLocale() {
        // The language comes from the default preferences, not the "SHARED_PREFERENCE_KEY" file.
        val sharedPref =
            PreferenceManager.getDefaultSharedPreferences(
                applicationContext
            )
        // A missing key yields the string "null", which leads to English. Only "ar", in any letter
        // case, gives Arabic.
        val myLocale: Locale? =
            if (sharedPref?.getString(
                    GlobalVariables.getInstance().SHARED_PREFERENCE_SELECTED_LANGUAGE,
                    "null"
                )
                    .equals("ar", ignoreCase = true)
            ) {
                Locale("ar")
            } else {
                Locale("en")
            }
        Locale.setDefault(myLocale)
        val configuration = Configuration()
        configuration.locale = myLocale
        // Replaces the base context's configuration with one that carries only this locale.
        baseContext.resources.updateConfiguration(
            configuration,
            baseContext.resources.displayMetrics
        )
    }
}
