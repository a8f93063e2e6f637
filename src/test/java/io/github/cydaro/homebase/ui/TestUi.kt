package io.github.cydaro.homebase.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper, where view-model coroutines resume after their HTTP calls, until [done]
 * holds or five seconds pass.
 */
internal fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done() || System.currentTimeMillis() > end) return
        Thread.sleep(10)
    }
}

/** The merged semantics nodes of the composition the activity shows. */
internal fun Activity.nodes(): List<SemanticsNode> {
    shadowOf(Looper.getMainLooper()).idle()
    fun root(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }
    return root(window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
}

/** The node with a text, content description or test tag that is [label]. */
internal fun List<SemanticsNode>.withLabel(label: String): SemanticsNode? = firstOrNull { n ->
    n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true ||
        n.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(label) == true ||
        n.config.getOrNull(SemanticsProperties.TestTag) == label
}

/** Taps the node as a click would. */
internal fun SemanticsNode.tap() {
    config[SemanticsActions.OnClick].action!!()
}
