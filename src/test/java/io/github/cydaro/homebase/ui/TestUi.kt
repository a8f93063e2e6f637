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

/** The merged semantics nodes of the composition the activity shows. */
internal fun Activity.nodes(): List<SemanticsNode> {
    shadowOf(Looper.getMainLooper()).idle()
    return composeRoot(window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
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
