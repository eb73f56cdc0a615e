package com.zalsabex.user.gccAuto.browse

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.PicassoProvider
import com.zalsabex.user.gccAuto.AppTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import unnamed.GlobalVariables

/**
 * Base of the browse tests. Robolectric's spinner fires its listener at setSelection with no view,
 * which a device never does; the property makes it select as a device does (on layout, with a view).
 */
abstract class Browsing : AppTest() {
    @Before
    fun realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    @After
    fun robolectricSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    /** A stored session, copied to memory as the home page does when the user comes through it. */
    fun signIn(mobile: String) {
        logIn(mobile)
        GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN =
            context.getSharedPreferences("SHARED_PREFERENCE_KEY", 0).getString("Token", "")!!
    }

    /**
     * An app on the phone that takes shared images, as the share buttons ask for one. Robolectric
     * creates the manifest's providers only on demand; Picasso's is created at start on a device.
     */
    fun shareTargetExists() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val info = ResolveInfo()
        info.activityInfo = ActivityInfo().apply { packageName = "com.example.share"; name = "com.example.share.Share" }
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("image/*"), info)
    }

    /** Taps the dialog's positive button and lets its click arrive. */
    fun confirm(dialog: Dialog?) {
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The text of the share chooser that [from] starts once the shared image has loaded. */
    fun sharedText(from: Activity): String {
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        val chooser = shadowOf(from).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        return send.getStringExtra(Intent.EXTRA_TEXT)!!
    }
}

/** The rows a RecyclerView shows once measured and laid out. */
internal fun rows(list: RecyclerView): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
    list.layout(0, 0, 1080, list.measuredHeight)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** The slides' list inside an ImageSlider (a ViewPager2 holding a RecyclerView). */
internal fun slides(slider: View): RecyclerView = ((slider as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0) as RecyclerView

internal fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()
