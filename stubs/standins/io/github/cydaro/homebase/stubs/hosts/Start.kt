/*
 * The README's start command: launches the app as Android would, HomebaseApp then MainActivity,
 * under Robolectric with its native graphics, against the replacement server (stubs/server) and
 * the stand-ins here; prints the texts on the screen and writes a picture of it to
 * target/start.png. Named so that no ordinary test run picks it up; run it with
 *
 *     mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 *
 * Settings (system properties): homebase.open, what to open: an https link (an invite, event or
 * list link) or an in-app `open` value (map, plan, shopping, update, paste, checkin, add_item,
 * sos), as a notification or widget would send it; homebase.signin=true, tap "Sign in with
 * Google" once the first screen shows and show the screen after it (the sign-in stand-in answers
 * for homebase.signin.account).
 */
package io.github.cydaro.homebase.stubs.hosts

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.MainActivity
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.stubs.server.HomebaseServer
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class Start {

    @Test
    fun start() {
        HomebaseServer.shared()
        // Android creates the manifest's providers, androidx.startup's among them, as the app
        // starts; Robolectric creates one only when asked.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launchIntent()).setup().get()
        val root = activity.window.decorView
        var texts = settle(root)
        println(texts.joinToString("\n", "--- The screen:\n"))
        if (System.getProperty("homebase.signin") == "true") {
            click(root, activity.getString(R.string.signin_button))
            texts = settle(root)
            println(texts.joinToString("\n", "--- After signing in:\n"))
        }
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        val file = File("target/start.png")
        file.parentFile.mkdirs()
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("--- Written: $file")
    }

    /** The launcher's intent, or what homebase.open asks for. */
    private fun launchIntent(): Intent {
        val app = ApplicationProvider.getApplicationContext<android.content.Context>()
        val open = System.getProperty("homebase.open")
        return when {
            open.isNullOrBlank() -> Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            open.startsWith("https://") -> Intent(Intent.ACTION_VIEW, Uri.parse(open))
            else -> Intent().setClassName(app, "io.github.cydaro.homebase.InApp").putExtra("open", open)
        }.setPackage(app.packageName)
    }

    /**
     * Lets the app run, in its own time and the server's, for at least four seconds (past the
     * splash) and until the screen's texts have stayed the same for three; returns them.
     */
    private fun settle(root: View): List<String> {
        var last = emptyList<String>()
        var still = 0
        var steps = 0
        while (steps < 40 || still < 30) {
            Thread.sleep(50)
            Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val now = texts(root)
            still = if (now == last && now.isNotEmpty()) still + 1 else 0
            last = now
            steps++
        }
        // Lists lay out their rows only when measured; the texts are read once more after that.
        composeRoot(root)?.measureAndLayoutForTest()
        return texts(root)
    }

    /** The texts of the composition's semantics nodes, in the order they are drawn. */
    private fun texts(root: View): List<String> {
        val compose = composeRoot(root) ?: return emptyList()
        val out = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += "[${it.text}]" }
            node.children.forEach(::walk)
        }
        walk(compose.semanticsOwner.unmergedRootSemanticsNode)
        return out
    }

    /** Taps the node that shows [text], or the nearest tappable node around it. */
    private fun click(root: View, text: String) {
        val compose = composeRoot(root) ?: error("No composition on screen")
        fun find(node: SemanticsNode): SemanticsNode? {
            val shows = node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
            if (shows && node.config.getOrNull(SemanticsActions.OnClick) != null) return node
            return node.children.firstNotNullOfOrNull(::find)
        }
        val node = find(compose.semanticsOwner.rootSemanticsNode) ?: error("Nothing to tap shows \"$text\"")
        node.config[SemanticsActions.OnClick].action!!()
    }

    /** The view that holds the composition, found under [view]. */
    private fun composeRoot(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { composeRoot(group.getChildAt(it)) } }
}
