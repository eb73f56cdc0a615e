/*
 * Drives the settings screen through its language choice, its two switches and its password link,
 * each test logging in with the same mobile number and then checking both the screens that follow
 * and the records the test server holds. The @Before and @After pair saves the default Locale and
 * puts it back, so any change a test makes to the JVM-wide default is undone before the next test
 * runs. The cars helper counts the home page's new-car rows and gives 0 while that list has no
 * adapter, so waitUntil can poll it before the first reply arrives.
 */
package com.zalsabex.user.gccAuto.profile

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.FirebaseMessaging
import com.zalsabex.user.gccAuto.AppTest
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.activities.HomepageActivity
import com.zalsabex.user.gccAuto.activities.LoginActivity
import com.zalsabex.user.gccAuto.activities.MainActivity
import com.zalsabex.user.gccAuto.activities.ResetPasswordActivity
import com.zalsabex.user.gccAuto.activities.SettingActivity
import com.zalsabex.user.gccAuto.md5
import com.zalsabex.user.gccAuto.rows
import java.util.Locale
import kotlinx.android.synthetic.main.activity_homepage_nav.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SettingsTest : AppTest() {
    /**
     * The default locale seen before each test; lateinit because JUnit sets it in keepLocale,
     * before any test body runs.
     */
    private lateinit var locale: Locale

    @Before
    fun keepLocale() {
        locale = Locale.getDefault()
    }

    @After
    fun restoreLocale() {
        Locale.setDefault(locale)
    }

    private fun HomepageActivity.cars() = newCar_RV_HP.adapter?.itemCount ?: 0

    /** The rows a RecyclerView shows once measured and laid out. */
    @Test
    fun choosingArabicRestartsTheAppInArabicAndAsksTheServerInArabic() {
        logIn("502222222")
        val settings = open(SettingActivity::class.java)
        settings.findViewById<View>(R.id.languagetextTV_Settings).performClick()
        settings.findViewById<View>(R.id.arabic).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { shadowOf(settings).peekNextStartedActivity() != null }

        // The restart goes through MainActivity before reaching the home page; settle lets
        // MainActivity finish its startup before its own next activity is followed.
        val main = follow(settings, MainActivity::class.java)
        settle()
        val home = follow(main, HomepageActivity::class.java)
        // The currency texts come from the server's reply, so checking before the list has rows
        // would see nothing.
        waitUntil { home.cars() > 0 }
        // The label and the right-to-left layout direction together show that the new locale
        // reached both the resources and the window, not just one text.
        assertEquals("عرض الكل", home.seeAll_TV_HP.text.toString())
        assertEquals(View.LAYOUT_DIRECTION_RTL, home.window.decorView.layoutDirection)
        val currencies = rows(home.newCar_RV_HP).map { it.findViewById<TextView>(R.id.gridViewRV_item_currency).text.toString() }
        // The list is the failure message, so a failure shows which currencies came back;
        // isNotEmpty stops an empty list from passing the all check.
        assertTrue(currencies.toString(), currencies.isNotEmpty() && currencies.all { it in setOf("درهم", "ريال", "ريال قطري") })
    }

    @Test
    fun theSwitchesAreKeptAndTheNotificationSwitchDecidesThePushRegistration() {
        logIn("502222222")
        open(HomepageActivity::class.java)
        settle()
        // With the switch still off, logging in and opening the home page registers no push token.
        assertTrue(server.store().pushes().isEmpty())

        val settings = open(SettingActivity::class.java)
        assertFalse(settings.findViewById<Switch>(R.id.setting_pushNotification).isChecked)
        settings.findViewById<Switch>(R.id.setting_pushNotification).performClick()
        settings.findViewById<Switch>(R.id.setting_enableLocation).performClick()
        // A fresh settings screen proves that both switches were stored, not merely kept by the
        // first screen's views.
        val again = open(SettingActivity::class.java)
        assertTrue(again.findViewById<Switch>(R.id.setting_pushNotification).isChecked)
        assertTrue(again.findViewById<Switch>(R.id.setting_enableLocation).isChecked)

        open(HomepageActivity::class.java)
        // Opening the home page with the switch on is what sends the registration; waitUntil
        // covers the network call.
        waitUntil { server.store().pushes().isNotEmpty() }
        // single fails if more than one registration arrived, so the home page must register
        // exactly once.
        val push = server.store().pushes().values.single()
        // The record carries the server's id for the logged-in account and the same token that
        // FirebaseMessaging gives this process.
        assertEquals("4", push.accountId)
        assertEquals(FirebaseMessaging.getInstance().token.result, push.token)

        // The switch is turned off and the record cleared first, so the last check sees only what
        // the new home page sends.
        again.findViewById<Switch>(R.id.setting_pushNotification).performClick()
        server.store().pushes().clear()
        open(HomepageActivity::class.java)
        settle()
        assertTrue(server.store().pushes().isEmpty())
    }

    @Test
    fun changingThePasswordFromSettingsLogsOutAndTheNewPasswordLogsIn() {
        logIn("502222222")
        val settings = open(SettingActivity::class.java)
        settings.findViewById<View>(R.id.passwordTV_Settings).performClick()
        val reset = follow(settings, ResetPasswordActivity::class.java)
        reset.findViewById<EditText>(R.id.passwordET_password_phoneConfirmActivity).setText("newpass99")
        reset.findViewById<EditText>(R.id.cpasswordET_password_phoneConfirmActivity).setText("newpass99")
        reset.findViewById<View>(R.id.reset_BTN_password_phoneConfirmActivity).performClick()
        // The reset screen finishes only once the change has gone through, so the store can be
        // read straight after.
        waitUntil { reset.isFinishing }

        // The server keeps the MD5 hash, so the stored value is compared with md5 of the new
        // password.
        assertEquals(md5("newpass99"), server.store().accountByMobile("502222222").password)
        // The saved Token is gone after the change, which is the logout.
        assertNull(prefs().getString("Token", null))
        val login = follow(reset, LoginActivity::class.java)
        login.findViewById<EditText>(R.id.mobileNo_ET_LP).setText("502222222")
        login.findViewById<EditText>(R.id.passwordETLP).setText("newpass99")
        login.findViewById<View>(R.id.login_BTN_LP).performClick()
        // Logging in with the new password must start the home page; nextStarted takes that intent
        // and checks its target.
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        nextStarted(login, HomepageActivity::class.java)
    }
}
