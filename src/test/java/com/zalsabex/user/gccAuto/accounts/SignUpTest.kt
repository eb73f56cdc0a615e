/*
 * Signs up by way of the login screen, the number check, the SMS code screen and the form. A
 * private user lands on the home page; a dealer is sent back to log in. reachForm walks the first
 * three screens, and pickPhoto answers the photo choice with a picked and cropped PNG. Other tests
 * cover a registered number, a wrong code, the back button, a backend answering 404 to every call,
 * an unsendable SMS, and the camera refused unless every permission is granted.
 */
package com.zalsabex.user.gccAuto.accounts

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import com.zalsabex.user.gccAuto.AppTest
import com.zalsabex.user.gccAuto.R
import com.zalsabex.user.gccAuto.activities.HomepageActivity
import com.zalsabex.user.gccAuto.activities.LoginActivity
import com.zalsabex.user.gccAuto.activities.OTPVerificationActivity
import com.zalsabex.user.gccAuto.activities.PhoneConfirmationActivity
import com.zalsabex.user.gccAuto.activities.SignUpActivity
import com.zalsabex.user.gccAuto.activities.SignUpDealerActivity
import com.zalsabex.user.gccAuto.md5
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class SignUpTest : AppTest() {
    /** From the login screen's [control] through the number check and the SMS code to the form. */
    private fun <T : Activity> reachForm(control: Int, mobile: String, form: Class<T>): T {
        // No country is picked, so the code is entered for +971 plus the typed number. The private
        // sign-up test checks its account stores countryCode +971.
        val login = open(LoginActivity::class.java)
        login.click(control)
        val phone = follow(login, PhoneConfirmationActivity::class.java)
        phone.type(R.id.mobile_noET_PC, mobile)
        phone.click(R.id.nextBTN_phoneConfirmActivity)
        waitUntil { phone.isFinishing }
        val otp = follow(phone, OTPVerificationActivity::class.java)
        enterSmsCode(otp, "+971$mobile")
        return follow(otp, form)
    }

    /** Picks a photo through the screen's [files] control, answering the picker and running the cropper it starts. */
    private fun pickPhoto(screen: Activity, files: Int) {
        // allowPhotos grants camera and storage and creates DCIM/Camera; the next line removes
        // that folder again.
        allowPhotos()
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").deleteRecursively() // no photo taken yet
        // The profile picture control offers a choice, and files picks the gallery. AppTest's
        // one-argument pickPhoto then answers the picker with a PNG and runs the cropper.
        screen.click(R.id.editProfilePic)
        screen.click(files)
        pickPhoto(screen)
        // Lets the crop result reach the screen before the form is filled.
        settle()
    }

    @Test
    fun privateUserSignsUpWithAPhotoAndLandsOnTheHomePage() {
        val signUp = reachForm(R.id.signup_TV_LP, "503333333", SignUpActivity::class.java)
        // The number checked earlier is shown on the form, and the country picker is disabled
        // there.
        assertEquals("503333333", signUp.findViewById<android.widget.EditText>(R.id.mobile_noET_signUpActivity).text.toString())
        assertFalse(signUp.findViewById<View>(R.id.country_code_picker_signUpActivity).isEnabled)

        pickPhoto(signUp, R.id.files_Sa)
        signUp.type(R.id.fullName_ET_signUpActivity, "Omar Khalid")
        signUp.type(R.id.emailET_signUpActivity, "omar@example.com")
        signUp.type(R.id.passwordET_signUpActivity, "omar12345")
        signUp.click(R.id.signUP_BTN_signUpActivity)
        waitUntil { signUp.isFinishing }

        nextStarted(signUp, HomepageActivity::class.java)
        val account = server.store().accountByMobile("503333333")
        assertEquals("Omar Khalid", account.fullName)
        assertEquals("omar@example.com", account.emailId)
        assertEquals("+971", account.countryCode)
        assertEquals(md5("omar12345"), account.password)
        // profileImage is a URI whose path must name an existing file, so the photo was stored.
        assertTrue(File(Uri.parse(account.profileImage).path!!).isFile)
        assertEquals(account.id, server.store().tokens()[prefs().getString("Token", null)])
        assertEquals("0", prefs().getString("isDealer", null))
    }

    @Test
    fun aRegisteredNumberAndAWrongCodeAreRefusedAndBackKeepsTheUserKind() {
        val login = open(LoginActivity::class.java)
        login.click(R.id.signup_TV_LP)
        val phone = follow(login, PhoneConfirmationActivity::class.java)
        phone.type(R.id.mobile_noET_PC, "502222222")
        phone.click(R.id.nextBTN_phoneConfirmActivity)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        // 502222222 is already registered: a toast and no next screen.
        assertEquals(context.getString(R.string.mobile_number_already_exist), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(phone).nextStartedActivity)

        phone.type(R.id.mobile_noET_PC, "503333333")
        phone.click(R.id.nextBTN_phoneConfirmActivity)
        waitUntil { phone.isFinishing }
        val otp = follow(phone, OTPVerificationActivity::class.java)
        // Waits until smsCodeFor stops failing for the full number, that is, until a code was
        // sent.
        waitUntil { runCatching { smsCodeFor("+971503333333") }.isSuccess }
        settle()
        // Adds 1 to each digit modulo 10, so every digit differs from the sent code: 123456
        // becomes 234567 and 9 becomes 0.
        val wrong = smsCodeFor("+971503333333").map { '0' + (it - '0' + 1) % 10 }.joinToString("")
        otp.type(R.id.otpET, wrong)
        otp.click(R.id.continue_BTN_OV)
        settle()
        assertEquals(context.getString(R.string.invalid_otp), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(otp).nextStartedActivity)

        // Back from the code screen: the number screen still knows it is a user sign-up.
        otp.click(R.id.back_btn_OV)
        // Back starts the number screen again, and the user extra it passes on to the code screen
        // is still "0".
        val again = follow(otp, PhoneConfirmationActivity::class.java)
        again.type(R.id.mobile_noET_PC, "503333333")
        again.click(R.id.nextBTN_phoneConfirmActivity)
        waitUntil { again.isFinishing }
        assertEquals("0", nextStarted(again, OTPVerificationActivity::class.java).getStringExtra("user"))
        // No dialog is left showing after the second check.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun dealerRegistersWithCityAndLogoThenLogsIn() {
        val signUp = reachForm(R.id.registerAsDealer_BTN_LP1, "504444444", SignUpDealerActivity::class.java)
        // Lets the city list arrive from the backend before it is read.
        settle()
        assertFalse(signUp.findViewById<View>(R.id.country_code_picker_signUpActivity).isEnabled)
        val city = signUp.findViewById<Spinner>(R.id.city_ET_signUpActivity)
        assertEquals(listOf("Dubai", "Abu Dhabi", "Sharjah"), (0 until city.adapter.count).map { city.adapter.getItem(it) })
        // Position 1, Abu Dhabi, must be saved as cityId "2". With real spinner selection turned
        // on in AppTest, the listener runs on layout, which settle lets happen.
        city.setSelection(1, false)
        settle()

        pickPhoto(signUp, R.id.files_Sda)
        signUp.type(R.id.fullName_ET_signUpActivity, "Gulf Wheels")
        signUp.type(R.id.licence_ET_signUpActivity, "LIC-7788")
        signUp.type(R.id.emailET_signUpActivity, "sales@gulfwheels.example")
        signUp.type(R.id.passwordET_signUpActivity, "wheels2024")
        signUp.click(R.id.signUP_BTN_signUpActivity)
        // A dealer sign-up ends in an alert dialog, not on the home page; its positive button
        // leads to the login screen.
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { signUp.isFinishing }
        val login = follow(signUp, LoginActivity::class.java)
        val dealer = server.store().accountByMobile("504444444")
        assertTrue(dealer.dealer)
        assertEquals("Gulf Wheels", dealer.title)
        assertEquals("LIC-7788", dealer.licenseNumber)
        assertEquals("2", dealer.cityId)
        assertTrue(File(Uri.parse(dealer.profileImage).path!!).isFile)

        // The new dealer logs in with the saved password through the dealer button, and the stored
        // Token maps to its id.
        login.type(R.id.mobileNo_ET_LP, "504444444")
        login.type(R.id.passwordETLP, "wheels2024")
        login.click(R.id.loginAsDealer_BTN_LP)
        waitUntil { login.isFinishing }
        nextStarted(login, HomepageActivity::class.java)
        assertEquals(dealer.id, server.store().tokens()[prefs().getString("Token", null)])
    }

    @Test
    fun aServerErrorEndsTheWaitWithAMessage() {
        // Every call now returns 404, and the number check fails the same way for user "0" and
        // "1".
        System.setProperty("gccauto.baseUrl", server.baseUrl().replace("/api/", "/gone/")) // every call: 404
        // Each pass clears toasts so the wait ends on that pass's own message.
        for (user in listOf("0", "1")) {
            ShadowToast.reset()
            val phone = open(PhoneConfirmationActivity::class.java, Intent(context, PhoneConfirmationActivity::class.java).putExtra("user", user))
            phone.type(R.id.mobile_noET_PC, "503333333")
            phone.click(R.id.nextBTN_phoneConfirmActivity)
            waitUntil { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(context.getString(R.string.somthing_went_wrong), ShadowToast.getTextOfLatestToast())
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
        ShadowToast.reset()
        // Opened directly with country and number extras; the failed city request shows a toast
        // and leaves the city spinner with no items.
        val dealer = open(SignUpDealerActivity::class.java, Intent(context, SignUpDealerActivity::class.java)
            .putExtra("countryCode", "+971").putExtra("countryCodeName", "+971").putExtra("mobileNumber", "504444444"))
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(0, dealer.findViewById<Spinner>(R.id.city_ET_signUpActivity).count)
    }

    @Test
    fun aCodeTypedAfterTheSmsFailedLeavesTheScreenAsItIs() {
        val otp = open(OTPVerificationActivity::class.java, Intent(context, OTPVerificationActivity::class.java)
            .putExtra("countryCode", "+971").putExtra("mobileNumber", "50333333312345678").putExtra("user", "0")) // too long: no SMS
        // Lets the failed SMS attempt for the 17-digit number finish before a code is typed.
        settle()
        otp.type(R.id.otpET, "123456")
        otp.click(R.id.continue_BTN_OV)
        settle()
        assertNull(shadowOf(otp).nextStartedActivity)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theCameraStaysClosedUnlessEveryPermissionIsGiven() {
        // Storage is granted but the camera is not, so refuseCamera can deny it and check no
        // capture starts.
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val extras = Intent().putExtra("countryCode", "+971").putExtra("countryCodeName", "+971").putExtra("mobileNumber", "503333333")
        // Both sign-up forms are checked, each with its own camera control.
        for ((screen, camera) in listOf(open(SignUpActivity::class.java, Intent(extras).setClass(context, SignUpActivity::class.java)) to R.id.camera_Sa,
                open(SignUpDealerActivity::class.java, Intent(extras).setClass(context, SignUpDealerActivity::class.java)) to R.id.camera_Sda)) {
            screen.click(R.id.editProfilePic)
            screen.click(camera)
            refuseCamera(screen)
        }
    }
}
