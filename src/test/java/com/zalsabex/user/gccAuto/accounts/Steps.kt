package com.zalsabex.user.gccAuto.accounts

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.zalsabex.user.gccAuto.AppTest
import com.zalsabex.user.gccAuto.R
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLog

// Steps the account tests share: typing, clicking, reading the SMS the phone-auth stand-in logs.

internal fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

internal fun Activity.click(id: Int) = assertTrue(findViewById<View>(id).performClick())

/** The 6-digit code last sent by SMS to [phone]. */
internal fun smsCodeFor(phone: String): String =
    ShadowLog.getLogsForTag("FirebaseAuthStandIn").last { it.msg.contains("$phone:") }.msg.takeLast(6)

/** On an OTP screen (both share the view ids): waits for the SMS to [phone], types its code, continues. */
internal fun AppTest.enterSmsCode(otp: Activity, phone: String) {
    waitUntil { ShadowLog.getLogsForTag("FirebaseAuthStandIn").any { it.msg.contains("$phone:") } }
    settle()
    otp.type(R.id.otpET, smsCodeFor(phone))
    otp.click(R.id.continue_BTN_OV)
    waitUntil { otp.isFinishing }
}
