package io.github.cydaro.homebase.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The merged semantics nodes of the composition the activity shows, its open dialogs' last, laid out as they stand now. */
internal fun Activity.nodes(): List<SemanticsNode> {
    shadowOf(Looper.getMainLooper()).idle()
    return (listOf(window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView })
        .mapNotNull(::composeRoot)
        .onEach { it.measureAndLayoutForTest() }
        .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
}

/** The last node showing [label] once the app, in its own time and the server's, shows it. */
internal fun Activity.shown(label: String): SemanticsNode {
    var node: SemanticsNode? = null
    awaitApp(label) { nodes().lastOrNull { listOf(it).withLabel(label) != null }.also { node = it } != null }
    return node!!
}

/** Lets the app run, its clock moving, until [done] holds; fails after fifteen seconds, saying [what]. */
internal fun awaitApp(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(20)
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
}

/** The view that holds a composition, found under [view]. */
internal fun composeRoot(view: View): ViewRootForTest? = view as? ViewRootForTest
    ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { composeRoot(group.getChildAt(it)) } }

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
