package com.zalsabex.user.gccAuto

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import backend.BackendServer
import host.RetrofitAndroidPlatform
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.GlobalVariables
import java.time.Duration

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
        GlobalVariables.Instance = GlobalVariables.instance
    }

    @After
    fun stopBackend() {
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

    /** Stores a session the way LoginActivity does, for a seeded account. */
    fun logIn(mobile: String) {
        val account = server.store().accountByMobile(mobile)
        val token = "token-of-${account.id}"
        synchronized(server.store()) { server.store().tokens()[token] = account.id }
        context.getSharedPreferences("SHARED_PREFERENCE_KEY", Context.MODE_PRIVATE).edit()
            .putString("Token", token).putString("NAME", account.fullName)
            .putString("number", mobile).putString("isDealer", if (account.dealer) "1" else "0").commit()
    }

    fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(context, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().visible().get()

    /** The activity that [from] started last, checked against [expected]. */
    fun nextStarted(from: Activity, expected: Class<out Activity>): Intent {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(expected.name, intent?.component?.className)
        return intent
    }
}
