package io.github.cydaro.homebase.ui

import android.os.Bundle
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import io.github.cydaro.homebase.ui.theme.HomebaseTheme
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * [content] shown under the app's theme in a started activity, read and tapped through its
 * semantics, dialogs and sheets included. With [timedFrames], frames come only as the clock moves,
 * so a sheet's animation ends instead of asking for frames at one instant forever; an activity
 * that recreates itself needs them untimed, as Robolectric recreates it.
 */
internal class Shown(timedFrames: Boolean = true, content: @Composable () -> Unit) {
    val activity: ComponentActivity

    init {
        ShadowChoreographer.setPaused(timedFrames)
        ShownActivity.content = content
        activity = Robolectric.buildActivity(ShownActivity::class.java).setup().get()
        idle()
    }

    /** Every text on screen, the texts of one tappable row joined into one string. */
    fun texts(): List<String> = nodes().mapNotNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") }

    /** Taps the node whose texts include [text]. */
    fun tap(text: String) = tapOn { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }

    /** Taps the node tagged [tag]. */
    fun tapTag(tag: String) = tapOn { it.config.getOrNull(SemanticsProperties.TestTag) == tag }

    /** Every content description on screen, for icons and images that carry no text. */
    fun descriptions(): List<String> = nodes().flatMap { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() }

    /** Taps the node described as [description]. */
    fun tapDescription(description: String) =
        tapOn { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true }

    private fun tapOn(match: (SemanticsNode) -> Boolean) {
        val node = nodes().last { match(it) && SemanticsActions.OnClick in it.config }
        node.config[SemanticsActions.OnClick].action!!()
        idle()
    }

    private fun nodes(): List<SemanticsNode> = activity.nodes()

    /** Half a second of frames, enough for a sheet or dialog to settle. */
    private fun idle() = repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
}

/** Sets the content from onCreate, as an app's activity does, so a recreated one shows it again. */
internal class ShownActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { HomebaseTheme { content() } }
    }

    companion object {
        var content: @Composable () -> Unit = {}
    }
}
