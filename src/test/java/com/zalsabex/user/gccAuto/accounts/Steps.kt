package com.zalsabex.user.gccAuto.accounts

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.EditText
import com.zalsabex.user.gccAuto.AppTest
import com.zalsabex.user.gccAuto.R
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLog
import java.security.MessageDigest

// Steps the account tests share: typing, clicking, reading the SMS the phone-auth stand-in logs.

internal fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

internal fun Activity.click(id: Int) = assertTrue(findViewById<View>(id).performClick())

internal fun AppTest.prefs(): SharedPreferences =
    context.getSharedPreferences("SHARED_PREFERENCE_KEY", Context.MODE_PRIVATE)

internal fun md5(text: String) =
    MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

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

/** The activity [from] started, opened as the system would. */
internal fun <T : Activity> AppTest.follow(from: Activity, cls: Class<T>): T = open(cls, nextStarted(from, cls))
