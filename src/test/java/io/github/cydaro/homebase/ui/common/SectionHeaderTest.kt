/*
 * Renders SectionHeader inside HomebaseTheme in a bare ComponentActivity and reads it through
 * Compose merged semantics. The test checks that the title and link texts come from the string
 * resources and that clicking the link runs onAction. A private composeRoot searches the view tree
 * depth-first for the composition's root and throws if none is found.
 */
package io.github.cydaro.homebase.ui.common

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.theme.HomebaseTheme
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SectionHeaderTest {

    /** Today's "Coming up" header shows its title and link from the app's strings, and the link opens the list. */
    @Test
    fun headerShowsItsStringsAndTheLinkOpens() {
        var opened = false
        // setup() drives the activity through create, start and resume, so setContent attaches to
        // a live window.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            HomebaseTheme {
                SectionHeader(stringResource(R.string.today_coming_up), action = stringResource(R.string.today_see_all), onAction = { opened = true })
            }
        }

        // With merging on, a clickable's child texts fold into its own node, so the link's text
        // sits on the node that holds OnClick.
        val nodes = composeRoot(activity.window.decorView).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
        fun withText(id: Int): SemanticsNode? = nodes.firstOrNull {
            // joinToString puts ", " between texts, so in practice a node matches only when it
            // carries the single string.
            it.config.getOrNull(SemanticsProperties.Text)?.joinToString() == activity.getString(id)
        }
        assertTrue(withText(R.string.today_coming_up) != null)
        // Invokes the node's click action directly, as a tap would, without touch input.
        withText(R.string.today_see_all)!!.config[SemanticsActions.OnClick].action!!()
        assertTrue(opened)
        // Run what the composition left queued, so no later test's composition waits behind it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The view that holds the composition, found under [view]. */
    private fun composeRoot(view: View): ViewRootForTest = view as? ViewRootForTest
        ?: (0 until (view as ViewGroup).childCount).firstNotNullOf { i ->
            view.getChildAt(i).let { it as? ViewRootForTest ?: (it as? ViewGroup)?.let(::composeRoot) }
        }
}
