/*
 * Runs the settings screen, where every listener is wired in onCreate from stored values. Back
 * goes to the homepage, and the password row opens ResetPasswordActivity with the stored mobile
 * number. The two switches save their state to their own preference files and copy it into
 * GlobalVariables when the screen opens. A language tap opens showPopUpLanguage; confirming calls
 * restartEntireApp, which saves the choice and then restartApp relaunches MainActivity.
 */
package com.zalsabex.user.gccAuto.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textview.MaterialTextView
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.global.GlobalFunctions
import com.zalsabex.user.gccAuto.global.GlobalVariables

class SettingActivity : AppCompatActivity() {

    /**
     * Holds the "SHARED_PREFERENCE_KEY" file; getNumber reads from it, so it must be assigned
     * before the reset-password row can be tapped.
     */
    private lateinit var sharedPref: SharedPreferences
    /**
     * Each flag has its own preferences file, named the same as the key stored in it.
     */
    private lateinit var allowNotificationSharedPref : SharedPreferences
    private lateinit var enableLocationSharedPref : SharedPreferences
    private lateinit var viewAllSharedPref : SharedPreferences


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)


        // Assigned before any listener is attached, so the reset-password click never touches an
        // uninitialized lateinit.
        sharedPref = getSharedPreferences("SHARED_PREFERENCE_KEY", Context.MODE_PRIVATE)

        //Back btn
        findViewById<ImageButton>(R.id.backBTN_Settings).setOnClickListener{
            // Starts the homepage explicitly and finishes this screen, so settings does not stay
            // on the back stack.
            val intent = Intent(this, HomepageActivity::class.java)
            startActivity(intent);
            finish();
        }
        //Resetpassword btn
        findViewById<TextView>(R.id.passwordTV_Settings).setOnClickListener{
            // Null when "number" was never stored; the extra then carries null.
            val number : String? = getNumber("number")
            val intent = Intent(this, ResetPasswordActivity::class.java)
            intent.putExtra("mobileNumber", number)
            startActivity(intent);
        }

        findViewById<ImageView>(R.id.languageDown_settings).setOnClickListener{
            // The arrow and the label both run this same toggle: a visible section is hidden and
            // shows the down arrow, otherwise it is shown with the up arrow.
            if (findViewById<ConstraintLayout>(R.id.languageLayout).getVisibility() == View.VISIBLE){
                findViewById<ConstraintLayout>(R.id.languageLayout).setVisibility(View.GONE)
                findViewById<ImageView>(R.id.languageDown_settings).setImageResource(R.drawable.spinner_down_arrow)
            } else {
                findViewById<ConstraintLayout>(R.id.languageLayout).setVisibility(View.VISIBLE)
                findViewById<ImageView>(R.id.languageDown_settings).setImageResource(R.drawable.dropup_arrow)
            }
        }

        findViewById<MaterialTextView>(R.id.languagetextTV_Settings).setOnClickListener{
            if (findViewById<ConstraintLayout>(R.id.languageLayout).getVisibility() == View.VISIBLE){
                findViewById<ConstraintLayout>(R.id.languageLayout).setVisibility(View.GONE)
                findViewById<ImageView>(R.id.languageDown_settings).setImageResource(R.drawable.spinner_down_arrow)
            } else {
                findViewById<ConstraintLayout>(R.id.languageLayout).setVisibility(View.VISIBLE)
                findViewById<ImageView>(R.id.languageDown_settings).setImageResource(R.drawable.dropup_arrow)
            }
        }

        findViewById<MaterialTextView>(R.id.english).setOnClickListener{
            // Tapping the language already in use does nothing; only a different one opens the
            // confirmation dialog.
            if (GlobalFunctions.getInstance().getLanguage(this) != GlobalVariables.LANGUAGE.ENGLISH) {
                showPopUpLanguage(this, "en")
            }
        }

        findViewById<MaterialTextView>(R.id.arabic).setOnClickListener{
            if (GlobalFunctions.getInstance().getLanguage(this) != GlobalVariables.LANGUAGE.ARABIC) {
                showPopUpLanguage(this, "ar")
            }
        }

        //Notifications
        allowNotificationSharedPref = getSharedPreferences("allowNotification", Context.MODE_PRIVATE)
        enableLocationSharedPref = getSharedPreferences("enableLocation", Context.MODE_PRIVATE)
        viewAllSharedPref = getSharedPreferences("viewAll", Context.MODE_PRIVATE)

        // Both flags default to false when never saved, so a first visit reads them as off.
        var allowNotification = allowNotificationSharedPref.getBoolean("allowNotification", false)
        var enableLocation = enableLocationSharedPref.getBoolean("enableLocation", false)
        viewAllSharedPref.getBoolean("viewAll", false)

        // The global status is set from the stored value once per onCreate; the change listener
        // below writes only to the preference file.
        if (allowNotification == true){
            // Set before the listener is attached, so restoring the state does not trigger a write
            // back to preferences.
            findViewById<Switch>(R.id.setting_pushNotification).isChecked = true
            GlobalVariables.getInstance().allowNotification_Status = true
        }else{
            GlobalVariables.getInstance().allowNotification_Status = false
        }

        //Notifications
        findViewById<Switch>(R.id.setting_pushNotification).setOnCheckedChangeListener { _, _ ->
            if (findViewById<Switch>(R.id.setting_pushNotification).isChecked == true) {
                // The stored value follows the switch: turning it on saves true. apply writes in
                // the background.
                val editor = allowNotificationSharedPref.edit()
                editor.putBoolean("allowNotification", true)
                editor.apply()
            } else {
                val editor = allowNotificationSharedPref.edit()
                editor.putBoolean("allowNotification", false)
                editor.apply()
            }
        }

        if (enableLocation == true){
            findViewById<Switch>(R.id.setting_enableLocation).isChecked = true
            GlobalVariables.getInstance().enableLocation_Status = true
        }else{
            GlobalVariables.getInstance().enableLocation_Status = false
        }

        // Same pattern as the notification switch, using the enableLocation file and key.
        findViewById<Switch>(R.id.setting_enableLocation).setOnCheckedChangeListener { _, _ ->
            if (findViewById<Switch>(R.id.setting_enableLocation).isChecked == true) {
                val editor = enableLocationSharedPref.edit()
                editor.putBoolean("enableLocation", true)
                editor.apply()
            } else {
                val editor = enableLocationSharedPref.edit()
                editor.putBoolean("enableLocation", false)
                editor.apply()
            }
        }

        //show the current app language in the language label
        val language: GlobalVariables.LANGUAGE = GlobalFunctions.getInstance().getLanguage(this)

        // Matches only when the enum's string form equals one of these codes; otherwise the label
        // keeps its layout text.
        if (language.toString() == "en" || language.toString() == "en-US") {
            findViewById<MaterialTextView>(R.id.languagetextTV_Settings).text = getString(R.string.english)
        }

        if (language.toString() == "ar") {
            findViewById<MaterialTextView>(R.id.languagetextTV_Settings).text = getString(R.string.arabic)
        }


    }
    /**
     * finishAffinity closes every activity in this task, so no screen built with the old language
     * remains once MainActivity starts.
     */
    private fun restartApp() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finishAffinity()
    }

    /**
     * Makes system back behave like the back button: the homepage opens and this screen closes.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, HomepageActivity::class.java)
        startActivity(intent);
        finish();
    }

    /**
     * Both callers pass the activity itself, so the builder is never null here; with a null ctx
     * the !! on create would throw.
     */
    private fun showPopUpLanguage(ctx: Context?, language: String) {
        val builder = ctx?.let { AlertDialog.Builder(it) }
        builder?.setTitle(getString(R.string.change_language))
        builder?.setMessage(getString(R.string.restart_message))
        builder?.setIcon(R.drawable.icon)
        // Only OK changes anything. It passes isLanguageChange as true, so the language is saved
        // before the restart.
        builder?.setPositiveButton(getString(R.string.ok)) { dialogInterface: DialogInterface, _ ->
            restartEntireApp(ctx, true, language)
        }
        // Cancel just closes the dialog with no change.
        builder?.setNegativeButton(getString(R.string.cancle)) { dialogInterface: DialogInterface, which ->
        }
        val alertDialog = builder?.create()!!
        // Back or an outside tap also dismisses the dialog without changing the language.
        alertDialog.setCancelable(true)
        alertDialog.show()
    }

    /**
     * With isLanguageChange true, it applies and saves the language, then always ends in
     * restartApp. Example: "ar" or "AR" selects ARABIC and stores "ar"; any other code, such as
     * "en", selects ENGLISH and stores "en".
     */
    private fun restartEntireApp(ctx: Context?, isLanguageChange: Boolean, language: String) {
        var selectedLanguage: String?
        if (isLanguageChange) {
            //restart app for language translations
            val preferences: SharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(ctx?.getApplicationContext())
            selectedLanguage = language
            // The new language is the one tapped: "ar" switches to Arabic, anything else to English.
            selectedLanguage = if (selectedLanguage.equals("ar", ignoreCase = true)) {
                if (ctx != null) {
                    GlobalFunctions.getInstance().setLanguage(ctx, GlobalVariables.LANGUAGE.ARABIC)

                    // Highlights the chosen label in black and greys the other; this is visible
                    // only until restartApp tears the screen down.
                    findViewById<MaterialTextView>(R.id.arabic).setTextColor(resources.getColor(R.color.black) )
                    findViewById<MaterialTextView>(R.id.english).setTextColor(resources.getColor(R.color.grey_font) )

                }
                "ar"
            } else {
                if (ctx != null) {
                    GlobalFunctions.getInstance().setLanguage(ctx, GlobalVariables.LANGUAGE.ENGLISH)

                    findViewById<MaterialTextView>(R.id.arabic).setTextColor(resources.getColor(R.color.grey_font) )
                    findViewById<MaterialTextView>(R.id.english).setTextColor(resources.getColor(R.color.black) )
                }
                "en"
            }
            // save selected language
            val editor = preferences.edit()
            editor.putString(
                GlobalVariables.getInstance().SHARED_PREFERENCE_SELECTED_LANGUAGE,
                selectedLanguage
            )
            editor.apply()
        }
        // Runs whether or not the language changed.
        restartApp()
    }

    //Reads a stored string by key, or null if absent
    private fun getNumber(key: String): String? {
        return sharedPref.getString(key, null)
    }

}
