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
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.PicassoProvider
import com.zalsabex.user.gccAuto.AppTest
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Base of the browse tests. */
abstract class Browsing : AppTest() {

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


/** The slides' list inside an ImageSlider (a ViewPager2 holding a RecyclerView). */
internal fun slides(slider: View): RecyclerView = ((slider as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0) as RecyclerView

