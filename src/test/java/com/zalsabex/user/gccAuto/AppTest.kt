package com.zalsabex.user.gccAuto

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.yalantis.ucrop.UCropActivity
import host.RetrofitAndroidPlatform
import java.io.File
import java.io.OutputStream
import java.security.MessageDigest
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import com.zalsabex.user.gccAuto.global.GlobalVariables

/** Base of the job tests: a fresh backend stand-in per test, the app pointed at it, a clean session. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
abstract class AppTest {
    lateinit var server: BackendServer
    val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        server = BackendServer.start(0)
        System.setProperty("gccauto.baseUrl", server.baseUrl())
        RetrofitAndroidPlatform.install()
        GlobalVariables.instance = GlobalVariables()
        // Robolectric's spinner calls its listener inside setSelection with no view; this makes it
        // select as a device mostly does, on layout and with a view.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    @After
    fun stopBackend() {
        System.clearProperty("robolectric.useRealSpinnerSelection")
        server.stop()
    }

    /** Runs the main looper (and its delayed posts) until [done] holds or 10 s pass. */
    fun waitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lets pending replies and posts arrive. */
    fun settle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** A stored session, copied to memory as the home page does when the user comes through it. */
    fun signIn(mobile: String) {
        logIn(mobile)
        GlobalVariables.getInstance().SHARED_PREFERENCE_TOKEN =
            context.getSharedPreferences("SHARED_PREFERENCE_KEY", 0).getString("Token", "")!!
    }

    /** Stores a session the way LoginActivity does, for a seeded account. */
    fun logIn(mobile: String) {
        val account = server.store().accountByMobile(mobile)
        val token = "token-of-${account.id}"
        synchronized(server.store()) { server.store().tokens()[token] = account.id }
        context.getSharedPreferences("SHARED_PREFERENCE_KEY", Context.MODE_PRIVATE).edit()
            .putString("Token", token).putString("NAME", account.fullName)
            .putString("number", mobile).putString("isDealer", if (account.dealer) "1" else "0").commit()
    }

    fun prefs(): SharedPreferences = context.getSharedPreferences("SHARED_PREFERENCE_KEY", Context.MODE_PRIVATE)

    /** Camera and storage allowed, and the phone's camera folder, where the app writes its crops. */
    fun allowPhotos() {
        shadowOf(context as Application).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").mkdirs()
    }

    /** Answers the permission prompt [screen] showed last with all but the camera, and checks the camera stays closed. */
    fun refuseCamera(screen: Activity) {
        val asked = shadowOf(screen).lastRequestedPermission
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).nextStartedActivityForResult.intent.action)
        val answers = asked.requestedPermissions.map {
            if (it == Manifest.permission.CAMERA) PackageManager.PERMISSION_DENIED else PackageManager.PERMISSION_GRANTED
        }
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers.toIntArray())
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(screen).nextStartedActivityForResult?.intent?.action)
        assertEquals(context.getString(R.string.crop_image_activity_no_permissions), ShadowToast.getTextOfLatestToast())
    }

    /** Answers the file picker [screen] opened with a small PNG, then crops it. */
    fun pickPhoto(screen: Activity) {
        val png = File(context.cacheDir, "picked-${System.nanoTime()}.png")
        png.outputStream().use { writePng(it) }
        val picker = shadowOf(screen).nextStartedActivityForResult.intent
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        crop(screen)
    }

    /** Runs the cropper [screen] started and hands its result back. */
    fun crop(screen: Activity) {
        val request = shadowOf(screen).nextStartedActivityForResult.intent
        val cropper = shadowOf(Robolectric.buildActivity(UCropActivity::class.java, request).setup().get())
        shadowOf(screen).receiveResult(request, cropper.resultCode, cropper.resultIntent)
    }

    fun writePng(out: OutputStream) {
        Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
            .compress(Bitmap.CompressFormat.PNG, 100, out)
    }

    /** The activity [from] started, opened as the system would. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T = open(cls, nextStarted(from, cls))

    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(context, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().visible().get()

    /** The activity that [from] started last, checked against [expected]. */
    fun nextStarted(from: Activity, expected: Class<out Activity>): Intent {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(expected.name, intent?.component?.className)
        return intent
    }
}

/** Lays [list] out and gives its row views. */
fun rows(list: RecyclerView): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
    list.layout(0, 0, 1080, list.measuredHeight)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** The adapter's row for [position] in [parent]: a new row, or [reused] bound again, as a scrolled list reuses a row. */
@Suppress("UNCHECKED_CAST")
fun RecyclerView.Adapter<*>.bound(parent: ViewGroup, position: Int, reused: RecyclerView.ViewHolder? = null): RecyclerView.ViewHolder {
    val adapter = this as RecyclerView.Adapter<RecyclerView.ViewHolder>
    return (reused ?: adapter.createViewHolder(parent, adapter.getItemViewType(position))).also { adapter.bindViewHolder(it, position) }
}

fun md5(text: String) =
    MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
