/*
 * Drives the forgotten-password path against the backend: the number screen, the SMS code screen
 * and the reset screen. It then checks the stored hashes and that only the new password logs in.
 * Two more tests give the backend a path that answers 404, or a number too long for an SMS. They
 * check the screens stop waiting and start nothing.
 */
package com.zalsabex.user.gccAuto.accounts

import android.content.Intent
import com.zalsabex.user.gccAuto.AppTest
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.activities.ForgetPasswordActivity
import com.zalsabex.user.gccAuto.activities.ForgetPasswordOtpVerification
import com.zalsabex.user.gccAuto.activities.HomepageActivity
import com.zalsabex.user.gccAuto.activities.LoginActivity
import com.zalsabex.user.gccAuto.activities.ResetPasswordActivity
import com.zalsabex.user.gccAuto.md5
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.zalsabex.user.gccAuto.global.GlobalVariables

class ForgotPasswordTest : AppTest() {
    /**
     * Opens a fresh login screen, picks Saudi Arabia and logs in as 552222222 with password. The
     * wait ends on either outcome: finishing means the home page was started, a toast means
     * refusal, and the caller checks which.
     */
    private fun logInWith(password: String): LoginActivity {
        // Clears earlier toasts, such as the reset success message, which would otherwise end the
        // wait at once.
        ShadowToast.reset()
        val login = open(LoginActivity::class.java)
        login.click(R.id.country_code_picker_LoginActivity)
        login.click(R.id.saudi_flag)
        login.type(R.id.mobileNo_ET_LP, "552222222")
        login.type(R.id.passwordETLP, password)
        login.click(R.id.login_BTN_LP)
        waitUntil { login.isFinishing || ShadowToast.getTextOfLatestToast() != null }
        return login
    }

    @Test
    fun saudiUserResetsAForgottenPasswordBySms() {
        GlobalVariables.getInstance().mobileNumber = "502222222" // left by a profile viewed earlier in this run
        val login = open(LoginActivity::class.java)
        login.click(R.id.retrive_TV_LP)
        val forgot = follow(login, ForgetPasswordActivity::class.java)
        forgot.click(R.id.country_code_picker_phoneConfirmActivity)
        forgot.click(R.id.saudi_flag)
        forgot.type(R.id.mobile_noET_PC, "559870001")
        forgot.click(R.id.nextBTN_phoneConfirmActivity)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // An unregistered number is refused with a toast and the screen stays open for another
        // try.
        assertEquals("This mobile number is not registered", ShadowToast.getTextOfLatestToast())
        assertFalse(forgot.isFinishing)
        forgot.type(R.id.mobile_noET_PC, "552222222")
        forgot.click(R.id.nextBTN_phoneConfirmActivity)
        waitUntil { forgot.isFinishing }

        val otp = follow(forgot, ForgetPasswordOtpVerification::class.java)
        // The number given is the +966 prefix of the flag picked above joined to the typed digits.
        enterSmsCode(otp, "+966552222222")
        val reset = follow(otp, ResetPasswordActivity::class.java)
        reset.type(R.id.passwordET_password_phoneConfirmActivity, "sara5678")
        reset.type(R.id.cpasswordET_password_phoneConfirmActivity, "sara5678")
        reset.click(R.id.reset_BTN_password_phoneConfirmActivity)
        waitUntil { reset.isFinishing }
        nextStarted(reset, LoginActivity::class.java)
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast())
        // Passwords are stored as lowercase hex MD5. Only the account whose number was typed
        // changes. 502222222, the number left in GlobalVariables above, keeps user1234.
        assertEquals(md5("sara5678"), server.store().accountByMobile("552222222").password)
        assertEquals(md5("user1234"), server.store().accountByMobile("502222222").password)

        // The old password sara1234 is now refused and the screen stays; the new one reaches the
        // home page.
        val old = logInWith("sara1234")
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast())
        assertFalse(old.isFinishing)
        nextStarted(logInWith("sara5678"), HomepageActivity::class.java)
    }

    @Test
    fun aServerErrorEndsTheWaitWithAMessage() {
        val forgot = open(ForgetPasswordActivity::class.java)
        System.setProperty("gccauto.baseUrl", server.baseUrl().replace("/api/", "/gone/")) // every call: 404
        forgot.type(R.id.mobile_noET_PC, "552222222")
        forgot.click(R.id.nextBTN_phoneConfirmActivity)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(context.getString(R.string.somthing_went_wrong), ShadowToast.getTextOfLatestToast())
        // The dialog shown while the request ran must be closed again after the error, not left
        // over the screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // Forgets the first toast so the next wait ends only on the reset screen's own message.
        ShadowToast.reset()
        // Opened directly with a mobileNumber extra, skipping the number and code screens.
        val reset = open(ResetPasswordActivity::class.java, Intent(context, ResetPasswordActivity::class.java).putExtra("mobileNumber", "552222222"))
        reset.type(R.id.passwordET_password_phoneConfirmActivity, "sara5678")
        reset.type(R.id.cpasswordET_password_phoneConfirmActivity, "sara5678")
        reset.click(R.id.reset_BTN_password_phoneConfirmActivity)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(context.getString(R.string.somthing_went_wrong), ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aCodeTypedAfterTheSmsFailedLeavesTheScreenAsItIs() {
        val otp = open(ForgetPasswordOtpVerification::class.java, Intent(context, ForgetPasswordOtpVerification::class.java)
            .putExtra("countryCode", "+966").putExtra("mobileNumber", "55222222212345678")) // too long: no SMS
        // Lets the failed SMS attempt finish before a code is typed.
        settle()
        otp.type(R.id.otpET, "123456")
        otp.click(R.id.continue_BTN_OV)
        settle()
        assertNull(shadowOf(otp).nextStartedActivity)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
