// The phone stand-in: starts the app under Robolectric (the host), with the backend stand-in on
// this machine. It launches the manifest's launcher activity, runs its looper, follows each activity
// the app starts and saves a PNG of every screen it reaches under target/screens/.
// Run: mvn -B test -Dtest=StartApp
package host

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import backend.BackendServer
import com.zalsabex.user.gccAuto.activities.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val server = BackendServer.start(0)
        System.setProperty("gccauto.baseUrl", server.baseUrl())
        RetrofitAndroidPlatform.install()
        val dir = File(System.getProperty("screenshot.dir", "target/screens")).apply { mkdirs() }
        var activity: Activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        for (screen in 1..10) {
            settle()
            save(activity, File(dir, "%02d-%s.png".format(screen, activity.javaClass.simpleName)))
            val next: Intent = shadowOf(activity).nextStartedActivity ?: break
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(cls, next).setup().visible().get()
        }
        server.stop()
    }

    private fun settle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    private fun save(activity: Activity, file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $file")
    }
}
