package io.github.cydaro.homebase.ui.today

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getAllSemanticsNodes
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberKind
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.location.MemberLocation
import io.github.cydaro.homebase.data.places.Place
import io.github.cydaro.homebase.data.places.PlaceKind
import io.github.cydaro.homebase.ui.tap
import io.github.cydaro.homebase.ui.theme.HomebaseTheme
import io.github.cydaro.homebase.ui.withLabel
import java.time.Duration
import java.time.Instant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TodayScreenTest {
    private val now = Instant.parse("2026-12-16T08:00:00Z")
    private val me = Member(3, MemberKind.Account, "Aisha Tan", MemberRole.Admin, "#F97316", isMe = true)
    private val family = Family(
        7, "Tan", "Asia/Kuala_Lumpur", 3, MemberRole.Admin,
        listOf(
            me,
            Member(4, MemberKind.Account, "Ben Tan", MemberRole.Adult, "#0EA5E9"),
            Member(5, MemberKind.Profile, "Mia", MemberRole.Child, "#A855F7"),
        ),
    )
    private val shown = mutableListOf<ActivityController<ComponentActivity>>()

    /** Who is where, measured from home: Ben's distance, my own row and the kid without a phone. */
    @Test
    fun familyAtAGlance() {
        val home = Place(1, "Home", PlaceKind.Home, 3.1, 101.6, 150)
        val root = show {
            TodayScreen(family, {}, {}, {}, locations = mapOf(3L to at(3L, 3.1), 4L to at(4L, 3.1315)), now = now, home = home)
        }

        for (text in listOf("Ben is 3.5 km from home", "Aisha Tan (you)", "1 kid without a phone")) {
            assertTrue(text, node(root, text) != null)
        }
    }

    /** Another member's SOS is resolved only once the dialog is confirmed. */
    @Test
    fun sosResolveIsConfirmedFirst() {
        var resolved: Long? = null
        val root = show {
            SosCards(listOf(SosCard(21, 4, now.minusSeconds(300), 3.5)), family.members, now, true, {}, { resolved = it }, {})
        }

        node(root, "Resolve")!!.tap()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(null, resolved)
        node(ShadowDialog.getLatestDialog().window!!.decorView, "Resolve")!!.tap()
        assertEquals(21L, resolved)
    }

    /** The holiday-state question and the paused banner lead to the state picker and to resume. */
    @Test
    fun setupQuestionAndBannerAct() {
        var chose = false
        var resumed = false
        val root = show {
            TodayScreen(
                family, {}, {}, {},
                askHolidayState = HolidayStateQuestion.ask(me), onChooseState = { chose = true },
                banner = { SharingBanner(SharingBannerState.Paused, onFix = {}, onResume = { resumed = true }) },
            )
        }

        node(root, "Choose state")!!.tap()
        node(root, "Resume")!!.tap()
        assertTrue(chose && resumed)
    }

    /**
     * Ends the screens and lets their last frame run, so that no frame of the orbit's endless
     * animation is left pending for the next test.
     */
    @After
    fun close() {
        shown.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun at(id: Long, lat: Double) = MemberLocation(id, lat, 101.6, 10f, 80, recordedAt = now.toString(), sharing = true)

    /** Shows [content] and lays it out once, without running the looper the orbit never lets go idle. */
    private fun show(content: @Composable () -> Unit): View {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).also { shown += it }.setup()
        controller.get().setContent { HomebaseTheme { content() } }
        val root = controller.get().window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
        return root
    }

    /** The node under [view] that shows [text]; the looper is not run, unlike Activity.nodes(). */
    private fun node(view: View, text: String): SemanticsNode? =
        composeRoot(view).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).withLabel(text)

    /** The view that holds the composition, found under [view]. */
    private fun composeRoot(view: View): ViewRootForTest = view as? ViewRootForTest
        ?: (0 until (view as ViewGroup).childCount).firstNotNullOf { i ->
            view.getChildAt(i).let { it as? ViewRootForTest ?: (it as? ViewGroup)?.let(::composeRoot) }
        }
}
