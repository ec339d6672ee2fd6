package com.cynotia.vpn

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import backend.BackendStub
import com.cynotia.vpn.stubs.ShadowDisplayContext
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * README's start command (not part of the test suite: run with -Dtest=StartApp). Robolectric is the
 * app's host here. The real App is started first and refuses (unsigned build); then, on the test
 * Application (same component, no signature check), the backend stand-in is started and
 * MainActivity launched; the screen goes to target/start-screen.png and the view tree to
 * target/start-views.txt.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [ShadowDisplayContext::class], qualifiers = "w400dp-h860dp-xhdpi")
class StartApp {
    @Test fun start() {
        val host = ApplicationProvider.getApplicationContext<TestApp>()
        val real = App()
        ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java)
            .apply { isAccessible = true }.invoke(real, host.baseContext)
        val refused = runCatching { real.onCreate() }.isFailure
        println("App: " + if (refused) "refused to start (signature check: this build is unsigned)" else "started")

        val backend = BackendStub()
        System.setProperty("cynotia.api.base", backend.apiUrl.toString())
        println("Backend stand-in: " + backend.apiUrl)
        ActivityScenario.launch<MainActivity>(Intent(host, MainActivity::class.java)).use { scenario ->
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
            scenario.onActivity { activity ->
                val root = activity.window.decorView
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                File("target").mkdirs()
                File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                File("target/start-views.txt").writeText(StringBuilder().also { tree(root, 0, it) }.toString())
                println("MainActivity: target/start-screen.png, target/start-views.txt")
            }
        }
        backend.close()
    }

    private fun tree(view: View, depth: Int, out: StringBuilder) {
        if (view.visibility != View.VISIBLE) return
        out.append("  ".repeat(depth)).append(view.javaClass.simpleName)
        if (view.id != View.NO_ID) out.append(" #").append(runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("?"))
        if (view is TextView && view.text.isNotEmpty()) out.append(" \"").append(view.text).append('"')
        out.append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) tree(view.getChildAt(i), depth + 1, out)
    }
}
