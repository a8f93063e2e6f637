/*
 * Tests the money screens by composing them straight into a plain FragmentActivity and driving
 * them through semantics actions found by test tag, then checking the JSON bodies that reach a
 * mock server. A MoneyRepository built over an in-memory Room database and an admin family serves
 * the view models. Requests and their queued responses must line up in order, so each test takes
 * off the requests it doesn't check. The idle, nodes and waitFor helpers push Compose state
 * changes through and run the main looper, since nothing in the test drives frames on its own;
 * drain leaves the shared looper empty afterwards.
 */
package io.github.cydaro.homebase.ui.money

import android.app.Application
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.location.HomebaseDatabase
import io.github.cydaro.homebase.data.money.MoneyRepository
import io.github.cydaro.homebase.data.net.TestApi
import io.github.cydaro.homebase.data.notice.NoticeReader
import io.github.cydaro.homebase.di.NetworkModule
import io.github.cydaro.homebase.ui.composeRoot
import io.github.cydaro.homebase.ui.theme.HomebaseTheme
import java.time.Duration
import java.time.YearMonth
import java.time.ZoneId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class MoneyScreensTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * Lazy because the folder's root exists only once the rule has run, after this instance is
     * constructed.
     */
    private val api by lazy { TestApi(folder.root) }
    /**
     * Current month in the family's time zone, as "yyyy-MM"; it appears in line keys, the month
     * JSON and the tick request.
     */
    private val period = YearMonth.now(ZoneId.of("Asia/Kuala_Lumpur")).toString()
    private val money by lazy {
        // Main-thread queries are allowed because the tests call the repository from the test
        // thread, which is the main looper's thread.
        val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext<Application>(), HomebaseDatabase::class.java)
            .allowMainThreadQueries().build()
        // An admin with member id 3 is the family the repository sees.
        val admin = Family(7, "Tan", "Asia/Kuala_Lumpur", myMemberId = 3, myRole = MemberRole.Admin)
        MoneyRepository(api.create(), db.moneyMonths(), MutableStateFlow(admin), NetworkModule.provideJson())
    }
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /** Leaves nothing queued for the next test: the UI dispatcher is shared across tests. */
    @After
    fun drain() {
        // Finishing first and then running ten seconds of looper time lets pending work and frames
        // finish before the next test.
        activity.finish()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
    }

    /** A bill typed into the editor goes to the server as a monthly one with the default reminders. */
    @Test
    fun newBillTypedIntoTheEditorIsSaved() {
        // The "kind" argument makes the editor start a new bill, as a navigation argument would.
        val vm = CommitmentEditorViewModel(SavedStateHandle(mapOf("kind" to "bill")), money, FamilyRepository(api.create()))
        activity.setContent {
            val state by vm.state.collectAsState()
            HomebaseTheme { CommitmentEditorScreen(state, emptyList(), vm::change, vm::save, vm::delete) {} }
        }
        // Queued in the order saving uses them: the created commitment, then the month reloaded
        // after it.
        api.server.enqueue(MockResponse().setBody("""{"id":9,"kind":"bill","name":"TNB"}"""))
        api.server.enqueue(MockResponse().setBody(month("[]")))

        // SetText stands in for typing into the field.
        tagged("commitment_name").config[SemanticsActions.SetText].action!!(AnnotatedString("TNB"))
        tagged("commitment_amount").config[SemanticsActions.SetText].action!!(AnnotatedString("120.50"))
        tagged("commitment_due_day").config[SemanticsActions.SetText].action!!(AnnotatedString("20"))
        tagged("commitment_save").config[SemanticsActions.OnClick].action!!()
        // Saving goes over the network on other threads, so the looper is run until the view model
        // reports done.
        waitFor { vm.state.value.done }

        val body = api.server.takeRequest().body.readUtf8()
        // "120.50" ringgit reaches the server as 12050 sen; the monthly schedule and remind_days
        // [3,0] were never typed, so they come from the editor's defaults.
        listOf("\"kind\":\"bill\"", "\"name\":\"TNB\"", "\"amount_sen\":12050", "\"schedule\":\"monthly\"", "\"due_day\":20", "\"remind_days\":[3,0]")
            .forEach { assertTrue(body, it in body) }
    }

    /** The month lists its bill as a tile; ticking it sends the line as paid and offers undo. */
    @Test
    fun tickingABillOfTheMonthOffersUndo() {
        // The line key has the form commitment:period:main, and it also forms the tick tile's tag.
        val line = """{"key":"1:$period:main","commitment_id":1,"kind":"bill","name":"TNB","amount_sen":12000,"period":"$period","state":"open"}"""
        api.server.enqueue(MockResponse().setBody(month("[$line]")))
        // The refresh takes the first response before the view model exists, so the screen opens
        // on a month already held by the repository.
        runBlocking { money.refresh(period) }
        val vm = MoneyViewModel(money, FamilyRepository(api.create()), NoticeReader(activity))
        activity.setContent {
            val state by vm.state.collectAsState()
            HomebaseTheme { MoneyScreen(state, onTick = vm::tick, onPay = vm::pay, onSkip = vm::skip, onUndo = vm::undoLast, onDismissUndo = vm::dismissUndo, onEditAmount = vm::editAmount, onPickMonth = vm::showMonth, onPaste = {}, onAdd = {}) }
        }
        // Removes the refresh request so the next takeRequest returns the tick.
        api.server.takeRequest()
        // After the tick the server answers with the same line marked paid.
        api.server.enqueue(MockResponse().setBody(month("[${line.replace("\"open\"", "\"paid\"")}]")))

        waitFor { nodes().any { it.config.getOrNull(SemanticsProperties.TestTag) == "money_tick_1:$period:main" } }
        tagged("money_tick_1:$period:main").config[SemanticsActions.OnClick].action!!()
        waitFor { nodes().any { it.config.getOrNull(SemanticsProperties.TestTag) == "money_undo_bar" } }

        val body = api.server.takeRequest().body.readUtf8()
        assertTrue(body, "\"commitment_id\":1" in body && "\"state\":\"paid\"" in body && "\"month\":\"$period\"" in body)
        // The undo bar names the ticked bill through the money_ticked string.
        assertTrue(nodes().any { text(it) == activity.getString(R.string.money_ticked, "TNB") })
    }

    /** Amounts show only after the phone's unlock prompt passes; hiding never asks, and with no lock the eye only explains. */
    @Test
    fun eyeRevealsOnlyThroughTheUnlockPrompt() {
        val privacy = AmountPrivacy()
        val biometrics = Shadow.extract<ShadowBiometricManager>(activity.getSystemService(BiometricManager::class.java))
        // With no lock available, tapping the eye shows an explanation dialog instead of a prompt.
        biometrics.setCanAuthenticate(false)
        activity.setContent { HomebaseTheme { ProvideAmountPrivacy(privacy) { AmountEye() } } }

        tagged("money_eye").config[SemanticsActions.OnClick].action!!()
        idle()
        // The dialog has its own window, so its semantics are read from that window's decor view,
        // not the activity's.
        val hint = composeRoot(ShadowDialog.getLatestDialog().window!!.decorView)!!.semanticsOwner.getAllSemanticsNodes(true)
        assertTrue(hint.any { text(it) == activity.getString(R.string.duit_amount_no_lock_title) })
        assertTrue(privacy.hidden.value)

        biometrics.setCanAuthenticate(true)
        tagged("money_eye").config[SemanticsActions.OnClick].action!!()
        idle()
        // With a lock, the tap only opens the prompt; amounts stay hidden until it succeeds.
        assertTrue(privacy.hidden.value)
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        assertTrue(!privacy.hidden.value)

        // Hiding is immediate, with no prompt and no idle needed before the check.
        tagged("money_eye").config[SemanticsActions.OnClick].action!!()
        assertTrue(privacy.hidden.value)
    }

    /** A month as the server sends it, with these lines. */
    private fun month(lines: String) =
        """{"month":"$period","starts_on":"$period-01","ends_on":"$period-28","set_up":true,"lines":$lines}"""

    /** Hands on state written outside composition (as the app's frame loop would) and runs what is due. */
    private fun idle() {
        // State written outside composition stays unseen by the recomposer until apply
        // notifications are sent.
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun nodes(): List<SemanticsNode> {
        idle()
        // Merging folds child texts into their clickable parent, so a tile's action and its text
        // sit on one node.
        return composeRoot(activity.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
    }

    /**
     * Throws if no node carries the tag, failing the test at the lookup.
     */
    private fun tagged(tag: String): SemanticsNode = nodes().first { it.config.getOrNull(SemanticsProperties.TestTag) == tag }

    /**
     * Joins a node's texts with the default ", " separator, so single-text nodes compare as their
     * plain string.
     */
    private fun text(node: SemanticsNode): String? = node.config.getOrNull(SemanticsProperties.Text)?.joinToString()

    /** Runs the main looper until [done], while the server answers on its own threads. */
    private fun waitFor(done: () -> Boolean) {
        // A ten-second wall-clock limit; check throws with "timed out" once it passes.
        val until = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out" }
            idle()
            // Sleeping yields to the server's threads between looper runs.
            Thread.sleep(10)
        }
    }
}
