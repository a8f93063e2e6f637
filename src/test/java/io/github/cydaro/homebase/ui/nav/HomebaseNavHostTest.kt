package io.github.cydaro.homebase.ui.nav

import android.Manifest
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import io.github.cydaro.homebase.MainActivity
import io.github.cydaro.homebase.data.Phone
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.joinedBy
import io.github.cydaro.homebase.data.money.CommitmentInput
import io.github.cydaro.homebase.data.money.MoneyApi
import io.github.cydaro.homebase.data.plan.EventInput
import io.github.cydaro.homebase.data.plan.PlanApi
import io.github.cydaro.homebase.data.plan.PrepInputDto
import io.github.cydaro.homebase.data.signInWithFamily
import io.github.cydaro.homebase.location.LocationService
import io.github.cydaro.homebase.stubs.server.Fail
import io.github.cydaro.homebase.stubs.server.HomebaseServer
import io.github.cydaro.homebase.stubs.server.l
import io.github.cydaro.homebase.ui.awaitApp
import io.github.cydaro.homebase.ui.money.MoneyQuestionRouting
import io.github.cydaro.homebase.ui.nodes
import io.github.cydaro.homebase.ui.share.ShareLink
import io.github.cydaro.homebase.ui.shown
import io.github.cydaro.homebase.ui.tap
import io.github.cydaro.homebase.ui.withLabel
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import retrofit2.create

/**
 * The app as it starts (MainActivity and its navigation host) against the replacement server
 * (stubs/server), signed in with a family of its own: each job reaches its screen through the
 * host's joins.
 */
@RunWith(RobolectricTestRunner::class)
class HomebaseNavHostTest {
    @get:Rule val folder = TemporaryFolder()
    private val server = HomebaseServer.shared()
    // Frames come only as the clock moves, so the orbit's endless animation lets the looper idle.
    private val start = Robolectric.buildActivity(MainActivity::class.java).also { ShadowChoreographer.setPaused(true) }.create()
    private val main = start.get()
    private lateinit var account: String

    /** Ends the app and lets its last frame run, so that no frame is left pending for the next test. */
    @After fun close() {
        System.clearProperty("homebase.signin.account")
        start.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Limited sharing's Fix opens onboarding at "all the time"; SOS setup's Turn on opens the setup check. */
    @Test
    fun sharingBannerFixOpensWhatIsMissing() {
        shadowOf(main.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        signIn("c8@tan.example")
        runBlocking { main.sharingSettings.setEnabled(true) }
        showToday()
        tap("Fix")
        see("Allow location all the time")

        // Allowed all the time and sharing: only the full-screen alerts are left.
        shadowOf(main.application).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        Robolectric.buildService(LocationService::class.java, LocationService.intent(main, "homebase.location.START")).create().startCommand(0, 1)
        awaitApp("sharing") { LocationService.running }
        main.onBackPressedDispatcher.onBackPressed()
        tap("Turn on")
        see("Setup check")
    }

    /** Alert settings offer Do Not Disturb access, open its system screen, and show the grant on return. */
    @Test
    fun alertSettingsOfferDoNotDisturbAccess() {
        signIn("e4@tan.example")
        showToday()
        tap("Settings")
        tap("Alerts")
        tap("Allow access")
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(main).nextStartedActivity.action)

        shadowOf(main.getSystemService(NotificationManager::class.java)).setNotificationPolicyAccessGranted(true)
        start.pause().resume()
        see("SOS rings through Do Not Disturb")
    }

    /** On an event's prepare list a task is ticked in place, paying opens Money, and Paid undoes it. */
    @Test
    fun prepareListTicksPaysAndUndoes() {
        openEvent("f7@tan.example")
        tap("To do")
        see("Done")
        assertNull(main.nodes().withLabel("money_list"))

        tap("Mark paid")
        see("money_list")
        main.onBackPressedDispatcher.onBackPressed()
        tap("Paid")
        see("Mark paid")
    }

    /** Edit on a one-off event opens the editor on that event, not a new one. */
    @Test
    fun editingAnEventOpensItsEditor() {
        openEvent("f2@tan.example")
        tap("Edit")
        see("Edit event")
    }

    /** A savings pot opened from Money shows its history at once. */
    @Test
    fun potShowsItsHistoryWhenOpened() {
        signIn("h8@tan.example")
        runBlocking { api<MoneyApi>().addCommitment(CommitmentInput("set_aside", "Holiday", 10_000, "monthly", dueDay = 25, alreadyInPotSen = 5_000)) }
        showToday()
        tap("Money")
        tap("Holiday")
        see("Brought forward")
    }

    /** After three skipped shop visits Money offers to stop asking, and "stop" turns shop questions off. */
    @Test
    fun moneyOffersToStopAskingAboutShops() {
        signIn("h12@tan.example")
        // Three skipped visits, as the server counts them.
        val me = synchronized(server.store) {
            val member = server.store.memberOf(server.store.users.values.first { it["email"] == account })!!
            mutableMapOf<String, Any?>("shop_questions" to true, "_skips" to 3L).also { server.store.moneyMe[member.l("id")!!] = it }
        }
        showToday()
        tap("Money")
        tap("stop_asking_yes")
        awaitApp("the dialog to close") { main.nodes().withLabel("stop_asking_yes") == null }
        assertEquals(false, synchronized(server.store) { me["shop_questions"] })
    }

    /** The other admin removes this member: the removed notice shows at once, and OK goes to family setup. */
    @Test
    fun removalByAnotherMemberShowsTheNoticeAtOnce() {
        removedBy(familyOfTwo("a3@tan.example"))
    }

    /** Removed while the app is open after creating the family in it, and again after joining back: the notice shows each time. */
    @Test
    fun removalAfterCreatingTheFamilyInTheAppShowsTheNoticeEachTime() {
        account = "a3.new@tan.example"
        System.setProperty("homebase.signin.account", account)
        MoneyQuestionRouting.askedThisRun = true
        start.start().resume().visible()
        tap("Sign in with Google")
        type("Family name", "Tan")
        runBlocking { main.sharingSettings.setOnboardingDone(true) }
        tap("Create family")
        see("Today")
        val dad = main.joinedBy(folder.newFolder(), "dad.$account", MemberRole.Admin)
        listening()
        removedBy(dad)

        start.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(runBlocking { dad.invites.create(MemberRole.Adult, null).getOrThrow().url })))
        see("You'll join Tan as an adult")
        tap("Join family")
        see("Today")
        listening()
        removedBy(dad)
    }

    /** Today on the tab bar shows Today, also when Money was opened on top of it. */
    @Test
    fun todayTabShowsTodayOverMoneyOpenedOnIt() {
        openEvent("c1@tan.example")
        tap("Mark paid")
        see("money_list")
        tap("Today")
        awaitApp("Today") { main.nodes().withLabel("money_list") == null }
    }

    /** A profile change that the server turns away keeps the profile open and says why. */
    @Test
    fun refusedProfileSaveShowsWhy() {
        signIn("m6@tan.example")
        showToday()
        tap("Settings")
        tap("Name, colour and photo")
        type("Your name", "Mum")
        server.refusals["PATCH api/family/members/${main.families.family.value!!.myMemberId}"] = Fail(422, "invalid", "That name can't be used.")
        tap("Save")
        awaitApp("the refusal") { ShadowToast.getTextOfLatestToast() == "That name can't be used." }
        see("Profile")
    }

    /** The month view moved to next month stays there after another tab and back. */
    @Test
    fun monthViewKeepsItsMonthAcrossTabs() {
        signIn("f1@tan.example")
        showToday()
        tap("Plan")
        tap("Month")
        tap("Next month")
        val next = YearMonth.now().plusMonths(1).format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH))
        see(next)
        awayAndBackToPlan("Map") { main.nodes().withLabel(next) == null }
        assertNotNull(main.nodes().withLabel(next))
    }

    /** The Agenda's week strip moved two weeks on stays on that week after other tabs and back, twice. */
    @Test
    fun weekStripKeepsItsWeekAcrossTabs() {
        signIn("f3@tan.example")
        showToday()
        tap("Plan")
        val monday = LocalDate.now().with(DayOfWeek.MONDAY)
        // A week's Monday cell, as the strip composes the week shown and one either side.
        fun cell(weeks: Long) = monday.plusWeeks(weeks).let { day ->
            main.nodes().firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.map { it.text } == listOf("Mon", "${day.dayOfMonth}") }
        }
        tap("Next week")
        awaitApp("the next week") { cell(2) != null }
        tap("Next week")
        awaitApp("the week after") { cell(3) != null }
        for (tab in listOf("Today", "Map")) {
            awayAndBackToPlan(tab) { cell(2) == null }
            assertNotNull(cell(2))
            assertNull(cell(4))
        }
    }

    /** A list made in the app: an item ticked there moves to Done once the undo time has passed. */
    @Test
    fun tickedItemMovesToDone() {
        signIn("l1@tan.example")
        showToday()
        tap("Plan")
        awaitApp("Today to go") { main.nodes().withLabel("Hold for SOS") == null }
        tap("Lists")
        awaitApp("the Lists segment") { main.nodes().withLabel("Agenda") == null }
        tap("tab_add")
        type("list_name", "Errands")
        tap("list_make")
        type("add_field", "Post the card")
        tap("Add")
        // The row's tick target is the clickable beside its name.
        val name = see("Post the card")
        name.parent!!.children.first { it != name && SemanticsActions.OnClick in it.config }.tap()
        see("Ticked")
        see("Done (1)")
        see("Post the card")
    }

    /** Leaving the family from Settings goes to family setup, with no removed notice. */
    @Test
    fun leavingShowsFamilySetupWithNoRemovedNotice() {
        familyOfTwo("b11@tan.example")
        tap("Settings")
        tap("Leave family")
        see("You'll stop sharing with this family and lose access to its plans and lists.")
        tap("Leave family")

        see("Set up your family")
        assertNull(main.nodes().withLabel("You've been removed from Tan"))
    }

    /** Signs the app in as [account] with a family of its own, past onboarding and the money question. */
    private fun signIn(account: String) {
        this.account = account
        main.signInWithFamily(account, "Tan")
        runBlocking { main.sharingSettings.setOnboardingDone(true) }
        MoneyQuestionRouting.askedThisRun = true
    }

    private fun showToday() {
        start.start().resume().visible()
        see("Today")
    }

    /**
     * Signs the app in as [account] with the Tan family, its realtime socket listening, beside a second
     * admin who joins through the app's invite on a phone of its own.
     */
    private fun familyOfTwo(account: String): Phone {
        signIn(account)
        showToday()
        val dad = main.joinedBy(folder.newFolder(), "dad.$account", MemberRole.Admin)
        listening()
        return dad
    }

    /** Goes to [tab] until [gone] holds of Plan's content, then back to Plan, and lets it settle a second. */
    private fun awayAndBackToPlan(tab: String, gone: () -> Boolean) {
        tap(tab)
        awaitApp("the $tab tab", gone)
        tap("Plan")
        val settled = System.currentTimeMillis() + 1_000
        awaitApp("Plan to settle") { System.currentTimeMillis() > settled }
    }

    /** Lets the app learn its family as it is now, and waits until its realtime socket listens to it. */
    private fun listening() {
        // As the member_joined push would have the app do.
        runBlocking { main.families.refresh().getOrThrow() }
        val family = main.families.family.value!!.id
        awaitApp("the realtime socket") { synchronized(server.store) { server.realtime.subscribed(server.store.channel(family)) } }
    }

    /** [admin] removes this member: the removed notice shows, and OK goes to family setup. */
    private fun removedBy(admin: Phone) {
        runBlocking { admin.families.removeMember(main.families.family.value!!.myMemberId).getOrThrow() }
        see("You've been removed from Tan")
        tap("OK")
        see("Set up your family")
    }

    /** A one-off event with a fee to pay and a form to sign, opened as its link would open it. */
    private fun openEvent(account: String) {
        signIn(account)
        val day = LocalDate.now().plusDays(2)
        val event = runBlocking {
            api<PlanApi>().createEvent(
                EventInput(
                    "Trip", startsAt = "${day}T01:00:00Z", endsAt = "${day}T03:00:00Z", allDay = false, forMemberIds = emptyList(),
                    reminders = emptyList(), prepare = listOf(PrepInputDto("p1", "pay", "Trip fee", amountSen = 1500), PrepInputDto("d1", "do", "Sign form")),
                ),
            )
        }
        showToday()
        main.navRequests.openLink.value = ShareLink.Event(event.eventId, event.occurrence)
        see("Sign form")
    }

    /** The server's API as the signed-in account, from a phone of its own. */
    private inline fun <reified T> api(): T = Phone(folder.newFolder(), account).retrofit.create()

    private fun see(label: String): SemanticsNode = main.shown(label)

    private fun tap(label: String) = see(label).tap()

    /** Types [text] into the field labelled [label], in place of what it holds. */
    private fun type(label: String, text: String) {
        see(label).config[SemanticsActions.SetText].action!!(AnnotatedString(text))
    }

}
