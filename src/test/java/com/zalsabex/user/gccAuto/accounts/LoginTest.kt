/*
 * Logs in through LoginActivity against the backend as a private user, as a dealer, and by the
 * Facebook button. It checks the session stored in preferences: a Token the server maps to the
 * account, plus NAME, number and isDealer. A wrong password must leave no Token and start nothing.
 * One test also listens to the OkHttpClient logger to check that neither the password hash nor the
 * token is logged.
 */
package com.zalsabex.user.gccAuto.accounts

import com.zalsabex.user.gccAuto.AppTest
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.activities.HomepageActivity
import com.zalsabex.user.gccAuto.activities.LoginActivity
import com.zalsabex.user.gccAuto.activities.LoginDealerActivity
import com.zalsabex.user.gccAuto.md5
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LoginTest : AppTest() {
    /**
     * The stored Token counts only if the server's token table maps it to this account's id.
     * isDealer is compared as the string "0" or "1".
     */
    private fun assertLoggedInAs(mobile: String, isDealer: String) {
        val account = server.store().accountByMobile(mobile)
        assertEquals(account.id, server.store().tokens()[prefs().getString("Token", null)])
        assertEquals(account.fullName, prefs().getString("NAME", null))
        assertEquals(isDealer, prefs().getString("isDealer", null))
    }

    /** On a new login screen: picks [flag]'s country, types [mobile] and [password], taps [button], reaches the home page. */
    private fun logInWith(button: Int, mobile: String, password: String, flag: Int = R.id.uae_flag) {
        val login = open(LoginActivity::class.java)
        login.click(R.id.country_code_picker_LoginActivity)
        login.click(flag)
        login.type(R.id.mobileNo_ET_LP, mobile)
        login.type(R.id.passwordETLP, password)
        login.click(button)
        waitUntil { login.isFinishing }
        nextStarted(login, HomepageActivity::class.java)
    }

    @Test
    fun privateUserLogsInWithCountryMobileAndPassword() {
        val logged = mutableListOf<String>()
        // Collects the message of every record logged under OkHttpClient's logger name while the
        // login runs.
        val httpLog = object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        Logger.getLogger(OkHttpClient::class.java.name).addHandler(httpLog)
        // The finally block removes the handler even when the login fails, so later requests are
        // not collected.
        try {
            logInWith(R.id.login_BTN_LP, "502222222", "user1234")
        } finally {
            Logger.getLogger(OkHttpClient::class.java.name).removeHandler(httpLog)
        }
        assertLoggedInAs("502222222", "0")
        assertEquals("502222222", prefs().getString("number", null))
        // The HTTP client writes neither the password nor the token to the log.
        assertFalse(logged.any { md5("user1234") in it || prefs().getString("Token", null)!! in it })
    }

    @Test
    fun aWrongPasswordShowsTheServersMessageAndStays() {
        val login = open(LoginActivity::class.java)
        login.type(R.id.mobileNo_ET_LP, "502222222")
        // user12345 is the right password with one extra character; no country is picked here.
        login.type(R.id.passwordETLP, "user12345")
        login.click(R.id.login_BTN_LP)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)
        assertNull(shadowOf(login).nextStartedActivity)
        // A refused login writes no Token to preferences.
        assertNull(prefs().getString("Token", null))
    }

    @Test
    fun dealerLogsInFromTheLoginScreenAndFromTheSeparateDealerScreen() {
        // The dealer button with the default UAE flag stores isDealer "1".
        logInWith(R.id.loginAsDealer_BTN_LP, "501111111", "dealer123")
        assertLoggedInAs("501111111", "1")

        // LoginDealerActivity is a duplicate nothing starts; opened, its own login works too.
        prefs().edit().clear().commit()
        // With preferences cleared, this screen's own fields and button log in a second dealer,
        // 551111111, typed without a country.
        val dealerLogin = open(LoginDealerActivity::class.java)
        dealerLogin.type(R.id.mobileNo_ET_LPD, "551111111")
        dealerLogin.type(R.id.passwordETLPD, "dealer123")
        dealerLogin.click(R.id.login_BTN_LPD)
        waitUntil { dealerLogin.isFinishing }
        nextStarted(dealerLogin, HomepageActivity::class.java)
        assertLoggedInAs("551111111", "1")
    }

    @Test
    fun facebookSignInLogsInThroughTheBackendEachFacebookUserToTheirOwnAccount() {
        // The Facebook button still uses the typed number and password. The account gets the md5
        // of face1234 and its fullName from the user.name system property.
        logInWith(R.id.facebook_BTN_LP, "509999999", "face1234")
        val account = server.store().accountByMobile("509999999")
        assertEquals(System.getProperty("user.name"), account.fullName)
        assertEquals(md5("face1234"), account.password)
        assertLoggedInAs("509999999", "0")
        assertEquals("509999999", prefs().getString("number", null))

        // The Facebook stand-in signs in this machine's user: another user on the same phone.
        val machineUser = System.getProperty("user.name")
        // Runs a second Facebook sign-in under another user.name; finally restores the machine's
        // name for later tests.
        System.setProperty("user.name", "mariam")
        try {
            prefs().edit().clear().commit()
            logInWith(R.id.facebook_BTN_LP, "339990001", "pearl0001", R.id.qatar_flag)
        } finally {
            System.setProperty("user.name", machineUser)
        }
        // The Qatar number gets its own account, named after the second user rather than the
        // first.
        assertEquals("mariam", server.store().accountByMobile("339990001").fullName)
        assertLoggedInAs("339990001", "0")
    }
}
