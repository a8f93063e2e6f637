/*
 * Builds the whole UI under the activity. A splash polls until its timing allows it to go, and a
 * router then picks a screen from the start view model's state. In both family states that screen
 * is a navigation shell built around a NavHost. The shell owns one nav controller and reads the
 * family from a Today view model of its own. It connects the realtime client to that family and
 * draws the floating tab bar, the add sheet and the forced-update gate over the NavHost.
 * NavRequests is shared mutable state: the activity and notifications set its fields, and
 * ServeRequests and the destinations read each field and clear it after acting. Each destination
 * function gets its view models through Hilt, collects their flows with the lifecycle, and wires
 * screen callbacks to view-model calls and to navigation.
 */
package io.github.cydaro.homebase.ui.nav

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.widget.Toast
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import com.google.android.gms.maps.model.LatLng
import io.github.cydaro.homebase.BuildConfig
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.invite.InviteCode
import io.github.cydaro.homebase.data.invite.PendingInvite
import io.github.cydaro.homebase.data.location.Geo
import io.github.cydaro.homebase.data.location.RealtimeClient
import io.github.cydaro.homebase.data.money.MoneyDue
import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.data.ping.ServerStatus
import io.github.cydaro.homebase.data.plan.PrepKind
import io.github.cydaro.homebase.location.LocationPermissions
import io.github.cydaro.homebase.location.LocationService
import io.github.cydaro.homebase.location.SharingHealth
import io.github.cydaro.homebase.ui.brand.SplashScreen
import io.github.cydaro.homebase.ui.brand.SplashTiming
import io.github.cydaro.homebase.ui.common.is24Hour
import io.github.cydaro.homebase.ui.family.FamilySetupScreen
import io.github.cydaro.homebase.ui.family.FamilySetupUiState
import io.github.cydaro.homebase.ui.family.FamilySetupViewModel
import io.github.cydaro.homebase.ui.family.JoinFamilyScreen
import io.github.cydaro.homebase.ui.family.JoinFamilyViewModel
import io.github.cydaro.homebase.ui.family.scanQrCode
import io.github.cydaro.homebase.ui.history.HistoryScreen
import io.github.cydaro.homebase.ui.history.HistoryViewModel
import io.github.cydaro.homebase.ui.map.LiveViewModel
import io.github.cydaro.homebase.ui.map.MapScreen
import io.github.cydaro.homebase.ui.map.MapViewModel
import io.github.cydaro.homebase.ui.money.AddShopHost
import io.github.cydaro.homebase.ui.money.AllowanceScreen
import io.github.cydaro.homebase.ui.money.AllowanceViewModel
import io.github.cydaro.homebase.ui.money.BillLoading
import io.github.cydaro.homebase.ui.money.BillScreen
import io.github.cydaro.homebase.ui.money.BillViewModel
import io.github.cydaro.homebase.ui.money.CommitmentEditorScreen
import io.github.cydaro.homebase.ui.money.CommitmentEditorViewModel
import io.github.cydaro.homebase.ui.money.LineAction
import io.github.cydaro.homebase.ui.money.MoneyGate
import io.github.cydaro.homebase.ui.money.MoneyQuestionRouting
import io.github.cydaro.homebase.ui.money.MoneyQuestionScreen
import io.github.cydaro.homebase.ui.money.MoneyQuestionViewModel
import io.github.cydaro.homebase.ui.money.MoneyScreen
import io.github.cydaro.homebase.ui.money.MoneyTickHost
import io.github.cydaro.homebase.ui.money.MoneyViewModel
import io.github.cydaro.homebase.ui.money.PasteListScreen
import io.github.cydaro.homebase.ui.money.PasteListViewModel
import io.github.cydaro.homebase.ui.money.PlaceMoneyInfo
import io.github.cydaro.homebase.ui.money.PotScreen
import io.github.cydaro.homebase.ui.money.PotViewModel
import io.github.cydaro.homebase.ui.money.QuickAddHost
import io.github.cydaro.homebase.ui.money.ReceiptViewer
import io.github.cydaro.homebase.ui.money.ShopsViewModel
import io.github.cydaro.homebase.ui.money.SpendEditHost
import io.github.cydaro.homebase.ui.money.StopAskingDialog
import io.github.cydaro.homebase.ui.money.VisitHost
import io.github.cydaro.homebase.ui.onboarding.OnboardingFlow
import io.github.cydaro.homebase.ui.onboarding.OnboardingStep
import io.github.cydaro.homebase.ui.onboarding.SetupCard
import io.github.cydaro.homebase.ui.onboarding.SetupCheck
import io.github.cydaro.homebase.ui.onboarding.SetupChecklistDestination
import io.github.cydaro.homebase.ui.onboarding.SosAccess
import io.github.cydaro.homebase.ui.onboarding.rememberSetupRows
import io.github.cydaro.homebase.ui.places.PlaceEditorScreen
import io.github.cydaro.homebase.ui.places.PlaceEditorViewModel
import io.github.cydaro.homebase.ui.places.PlacesMapStrip
import io.github.cydaro.homebase.ui.places.PlacesScreen
import io.github.cydaro.homebase.ui.places.PlacesViewModel
import io.github.cydaro.homebase.ui.plan.CalendarActions
import io.github.cydaro.homebase.ui.plan.ListScreen
import io.github.cydaro.homebase.ui.plan.ListViewModel
import io.github.cydaro.homebase.ui.plan.NewListSheet
import io.github.cydaro.homebase.ui.plan.PlanScreen
import io.github.cydaro.homebase.ui.plan.PlanViewModel
import io.github.cydaro.homebase.ui.plan.calendar.CalendarViewModel
import io.github.cydaro.homebase.ui.plan.calendar.CopiedNotice
import io.github.cydaro.homebase.ui.plan.calendar.CopiedOnToday
import io.github.cydaro.homebase.ui.plan.calendar.EventEditorScreen
import io.github.cydaro.homebase.ui.plan.calendar.EventEditorViewModel
import io.github.cydaro.homebase.ui.plan.calendar.EventMapScreen
import io.github.cydaro.homebase.ui.plan.calendar.EventPinScreen
import io.github.cydaro.homebase.ui.plan.calendar.EventPinViewModel
import io.github.cydaro.homebase.ui.plan.calendar.EventScreen
import io.github.cydaro.homebase.ui.plan.calendar.EventViewModel
import io.github.cydaro.homebase.ui.settings.AddKidDialog
import io.github.cydaro.homebase.ui.settings.AlertPrefsScreen
import io.github.cydaro.homebase.ui.settings.AlertPrefsViewModel
import io.github.cydaro.homebase.ui.settings.CalendarSettingsScreen
import io.github.cydaro.homebase.ui.settings.CalendarSettingsViewModel
import io.github.cydaro.homebase.ui.settings.FamilyManageCallbacks
import io.github.cydaro.homebase.ui.settings.FamilyManageScreen
import io.github.cydaro.homebase.ui.settings.FamilyManageViewModel
import io.github.cydaro.homebase.ui.settings.InviteScreen
import io.github.cydaro.homebase.ui.settings.InviteViewModel
import io.github.cydaro.homebase.ui.settings.LicencesScreen
import io.github.cydaro.homebase.ui.settings.MoneySettingsScreen
import io.github.cydaro.homebase.ui.settings.PhotoCallbacks
import io.github.cydaro.homebase.ui.settings.ProfileScreen
import io.github.cydaro.homebase.ui.settings.SchoolSheet
import io.github.cydaro.homebase.ui.settings.SettingsScreen
import io.github.cydaro.homebase.ui.settings.SettingsViewModel
import io.github.cydaro.homebase.ui.settings.SharingSettingsViewModel
import io.github.cydaro.homebase.ui.settings.ShopsScreen
import io.github.cydaro.homebase.ui.settings.rememberPhotoSources
import io.github.cydaro.homebase.ui.share.ShareLink
import io.github.cydaro.homebase.ui.share.ShareText
import io.github.cydaro.homebase.ui.signin.SignInScreen
import io.github.cydaro.homebase.ui.signin.SignInViewModel
import io.github.cydaro.homebase.ui.sos.SosScreen
import io.github.cydaro.homebase.ui.sos.SosViewModel
import io.github.cydaro.homebase.ui.start.AppStartState
import io.github.cydaro.homebase.ui.start.AppStartViewModel
import io.github.cydaro.homebase.ui.start.RemovedScreen
import io.github.cydaro.homebase.ui.start.StartScreen
import io.github.cydaro.homebase.ui.today.CopiedNoticeCard
import io.github.cydaro.homebase.ui.today.HolidayStateQuestion
import io.github.cydaro.homebase.ui.today.SchoolQuestion
import io.github.cydaro.homebase.ui.today.SetupPrefs
import io.github.cydaro.homebase.ui.today.SetupQuestions
import io.github.cydaro.homebase.ui.today.SharingBanner
import io.github.cydaro.homebase.ui.today.SharingBannerState
import io.github.cydaro.homebase.ui.today.SosCard
import io.github.cydaro.homebase.ui.today.TodayExtrasViewModel
import io.github.cydaro.homebase.ui.today.TodayPlanViewModel
import io.github.cydaro.homebase.ui.today.TodayScreen
import io.github.cydaro.homebase.ui.today.TodayViewModel
import io.github.cydaro.homebase.ui.update.ForcedUpdate
import io.github.cydaro.homebase.ui.update.UpdateRequiredScreen
import io.github.cydaro.homebase.ui.update.UpdateViewModel
import java.time.Instant
import java.time.LocalDate
import java.util.UUID
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The app's link host: share links, invite links and the privacy page live under it. */
private const val APP_LINK_BASE = "https://app.example"

/**
 * The whole app below the activity: the splash, then the start routing of [appStart]'s state
 * (sign-in, family setup or join, the removal notice, the update gate, the unreachable screen),
 * and once the user is in a family the shell with its four tabs, the add menu and every route.
 *
 * [pendingInvite] holds an invite code from a link, [navRequests] the requests that the activity
 * and notifications leave for the UI, and [realtime] is connected to the family while the shell
 * shows one.
 */
@Composable
fun HomebaseNavHost(
    appStart: AppStartViewModel,
    pendingInvite: PendingInvite,
    navRequests: NavRequests,
    realtime: RealtimeClient,
) {
    // The splash stays for its minimum time, and longer while the start is still loading.
    var splash by remember { mutableStateOf(true) }
    // Keyed on Unit, this loop runs once for each composition of the host. It checks again every
    // 100 ms, so the splash can stay up to about 100 ms after keepShowing first returns false.
    LaunchedEffect(Unit) {
        // uptimeMillis is monotonic, so changing the wall clock while the splash shows cannot
        // shorten or lengthen the wait.
        val shownAt = SystemClock.uptimeMillis()
        // Each pass reads both the elapsed time and appStart.isLoading afresh, so a start that
        // finishes loading during the wait is seen within one poll.
        while (SplashTiming.keepShowing(SystemClock.uptimeMillis() - shownAt, appStart.isLoading)) delay(100)
        // Flipping the flag starts the crossfade. The flag is plain remember state, so an activity
        // recreation composes the host again and shows the splash and its wait from the start.
        splash = false
    }
    // Crossfade keys on the Boolean, so the splash fades out over FADE_OUT_MS. StartRouting is
    // first composed when the flag turns false, which means the start state is not collected while
    // only the splash is shown.
    Crossfade(splash, animationSpec = tween(SplashTiming.FADE_OUT_MS), label = "splash") { showing ->
        if (showing) SplashScreen() else StartRouting(appStart, pendingInvite, navRequests, realtime)
    }
}

/** One screen per start state; both family states get the navigation shell. */
@Composable
private fun StartRouting(
    appStart: AppStartViewModel,
    pendingInvite: PendingInvite,
    navRequests: NavRequests,
    realtime: RealtimeClient,
) {
    // collectAsStateWithLifecycle stops collecting while the activity is below STARTED and picks
    // up the latest state when it comes back.
    val state by appStart.state.collectAsStateWithLifecycle()
    // The removal notice is collected separately from the start state, so a removal can be
    // recorded before the state has moved to NoFamily.
    val removal by appStart.removal.collectAsStateWithLifecycle()
    // The delegated value is copied to a plain local because Kotlin cannot smart-cast a delegated
    // property. The null check below then lets notice.familyName be read without a second check.
    val notice = removal
    // A removal is told once the start has settled on the family being gone.
    if (notice != null && state is AppStartState.NoFamily) {
        // The notice replaces the shell entirely until acknowledgeRemoval runs. While the state is
        // anything other than NoFamily, a pending removal is held back and the normal screen for
        // that state shows instead.
        RemovedScreen(notice.familyName, appStart::acknowledgeRemoval)
        // The early return keeps the when below from also composing a shell behind the notice.
        return
    }
    // Every branch composes exactly one top-level screen, so moving between start states swaps the
    // whole UI rather than navigating inside it.
    when (state) {
        // Loading and Unreachable share StartScreen. A null status means no server problem is
        // shown, only the waiting screen with its retry action.
        AppStartState.Loading -> StartScreen(null, appStart::retry)
        AppStartState.Unreachable -> StartScreen(ServerStatus.Unreachable, appStart::retry)
        // At this level no shell exists, and so there is no SOS route. The gate is therefore not
        // forced and gets no SOS action.
        AppStartState.UpdateRequired -> UpdateGate(forced = false, onRetry = appStart::retry, onSos = null)
        // Sign-in has no navigation of its own; a successful session changes the start state,
        // which picks the next screen here.
        AppStartState.SignedOut -> SignInDestination()
        // A new shell (and back stack) for each side of joining a family.
        is AppStartState.NoFamily -> key(false) { Shell(false, appStart, pendingInvite, navRequests, realtime) }
        is AppStartState.Ready -> key(true) { Shell(true, appStart, pendingInvite, navRequests, realtime) }
    }
}

@Composable
private fun SignInDestination() {
    // This call sits outside any NavHost entry, so hiltViewModel scopes the view model to the
    // activity's store and it lives as long as the activity does.
    val vm: SignInViewModel = hiltViewModel()
    val state by vm.state.collectAsStateWithLifecycle()
    // LocalActivity.current is nullable. With no activity, the let in onSignIn skips the call and
    // the tap does nothing.
    val activity = LocalActivity.current
    // The session it ends with moves the start on by itself.
    SignInScreen(state, onSignIn = { activity?.let(vm::signIn) })
}

/** The update gate: the server no longer takes this version, or a required update is out. */
@Composable
private fun UpdateGate(forced: Boolean, onRetry: () -> Unit, onSos: (() -> Unit)?) {
    // Both here and in Shell, this call sits outside the NavHost, so it resolves against the
    // activity's store. The gate therefore shares its UpdateViewModel with the shell's updateVm
    // and sees the same update state.
    val vm: UpdateViewModel = hiltViewModel()
    val state by vm.state.collectAsStateWithLifecycle()
    // onResume runs on every return to the foreground, for example after leaving for the store
    // page, so the gate can react to an update installed meanwhile.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { vm.onResume() }
    // onCheck passes true to check, the same argument the shell, ServeRequests and Settings use
    // for a check that a user or request asks for.
    UpdateRequiredScreen(
        state = state,
        onCheck = { vm.check(true) },
        onUpdate = UpdateAction(vm),
        onRetry = onRetry,
        forced = forced,
        onSos = onSos,
    )
}

/** The route object each tab opens. */
private fun Tab.route(): Any = when (this) {
    // Each tab maps to one route object. The same object is used to navigate in select and,
    // through its class, to match the current destination when working out the active tab.
    Tab.Today -> TodayRoute
    Tab.Map -> MapRoute
    // Plan and Money follow the same pattern. A new tab needs a branch here and a composable entry
    // for its route, or the tab bar will not recognise the destination.
    Tab.Plan -> PlanRoute
    Tab.Money -> MoneyRoute
}

/**
 * The navigation shell. Without a family ([enrolled] false) it holds family setup and joining;
 * with one it starts on Today, shows the tab bar over the tab roots and serves [navRequests].
 */
@Composable
private fun Shell(
    enrolled: Boolean,
    appStart: AppStartViewModel,
    pendingInvite: PendingInvite,
    navRequests: NavRequests,
    realtime: RealtimeClient,
) {
    // The controller is tied to this composition. Because StartRouting wraps Shell in
    // key(enrolled), moving between NoFamily and Ready throws the controller away together with
    // its back stack.
    val nav = rememberNavController()
    // The context is captured once here so toasts, system services and URL launches in the route
    // lambdas below can use it.
    val context = LocalContext.current
    // One Today view model a shell: its lost-family flag is never reset, so each shell (a new
    // family, a rejoin) starts with its own.
    val todayVm: TodayViewModel = hiltViewModel(key = rememberSaveable { UUID.randomUUID().toString() })
    // The family is kept as a State object as well as read, because askMoneyQuestion takes the
    // State and reads its current value when it runs rather than the value at launch.
    val familyState = todayVm.family.collectAsStateWithLifecycle()
    val family = familyState.value
    // onboardingDone and lost are likewise passed as State objects to helper functions that read
    // them inside their effects.
    val onboardingDone = todayVm.onboardingDone.collectAsStateWithLifecycle()
    val lost = todayVm.lostFamily.collectAsStateWithLifecycle()
    // This state changes on every navigation, so everything derived from it below, including the
    // tab match and the ready flag in ServeRequests, is recomputed when the screen changes.
    val entry by nav.currentBackStackEntryAsState()
    val destination = entry?.destination
    // The route name is empty until the NavHost has set its graph and added a first entry. The
    // invite effect relies on this to wait for the graph before navigating.
    val routeName = destination?.route.orEmpty()
    // This UpdateViewModel is shared with the settings screen and with the update gate, so all
    // three show one update state.
    val updateVm: UpdateViewModel = hiltViewModel()

    // The realtime stream follows the family shown; leaving it is handled by the app's lifetime
    // watch.
    val familyId = family?.id
    // Keyed on the id, this reconnects only when the id changes. A null id, while the family has
    // not loaded, skips the call.
    LaunchedEffect(familyId) { familyId?.let(realtime::connect) }
    // A family gone on the server sends the start back through its checks.
    LaunchedEffect(lost.value) { refreshIfLost(appStart, lost) }

    // Switching tabs always goes through this lambda, so that back-stack saving and restoring
    // behave the same wherever the switch is asked for.
    val select: (Tab) -> Unit = { tab ->
        nav.navigate(tab.route()) {
            // Everything above the start destination is popped and its state saved. Example: on
            // Plan with a list open, choosing Map pops List and Plan and saves them; choosing Plan
            // again restores both.
            popUpTo(nav.graph.findStartDestination().id) { saveState = true }
            // launchSingleTop stops a second copy of a tab root when its own tab is chosen while
            // it is already on top.
            launchSingleTop = true
            // Today is the start, under which the popped stack is saved: choosing it shows Today.
            restoreState = tab != Tab.Today
        }
    }

    // Only an enrolled shell sends the user to onboarding, asks the money question and serves
    // requests. Before that, requests stay in navRequests untouched.
    if (enrolled) {
        // The effect runs again whenever onboardingDone changes, and the helper decides whether
        // the onboarding route has to be pushed.
        LaunchedEffect(onboardingDone.value) { navigateToOnboardingIfNotDone(nav, onboardingDone) }
        // Keyed on both the family's money question and onboardingDone, so the question is
        // considered again when either changes.
        LaunchedEffect(family?.moneyQuestion, onboardingDone.value) { askMoneyQuestion(nav, familyState, onboardingDone) }
        // The family and route name are passed down, so ServeRequests works from the same values
        // the shell has just read.
        ServeRequests(nav, navRequests, updateVm, family, routeName, select)
    } else {
        // An invite link opened while no family is set up goes to the join screen, which takes it.
        val invite by pendingInvite.code.collectAsStateWithLifecycle()
        // Keyed on the pending code and the route, so a code that arrives later, or a change of
        // screen, re-runs the check.
        LaunchedEffect(invite, routeName) {
            // Three conditions gate the jump: a code is pending, the graph has a first destination
            // (non-empty route), and the join screen is not already on top. The last one prevents
            // a second join screen being pushed when the route changes.
            if (invite != null && routeName.isNotEmpty() && destination?.hasRoute<JoinFamilyRoute>() != true) {
                // The route is built with its defaults; the code itself stays in pendingInvite,
                // where the join screen takes it.
                nav.navigate(JoinFamilyRoute())
            }
        }
    }

    // Each tab gets one TabAdd for the life of the shell. A tab root can place its own add action
    // there through LocalTabAdd, and the tab bar's add button reads it back.
    val tabAdds = remember { Tab.entries.associateWith { TabAdd() } }
    // tab is non-null only while a tab root is the current destination, which is why the bar
    // disappears on every inner screen.
    val tab = Tab.entries.firstOrNull { t -> destination?.hasRoute(t.route()::class) == true }
    // addOpen and spendOpen live in the shell, not in a destination, so the add sheet and quick
    // add stay open across recompositions of whichever tab is showing.
    var addOpen by remember { mutableStateOf(false) }
    var spendOpen by remember { mutableStateOf(false) }

    // A forced update holds the shell, unless an SOS is running or its screen is open.
    val update by updateVm.state.collectAsStateWithLifecycle()
    // Outside the NavHost, this SosViewModel belongs to the activity, apart from the one the SOS
    // route gets from its own entry.
    val sosVm: SosViewModel = hiltViewModel()
    // A non-null startedAt counts as an SOS running, and that keeps the forced update from locking
    // the shell.
    val sos by sosVm.state.collectAsStateWithLifecycle()
    // Not enrolled means never locked. Otherwise ForcedUpdate.locks gets the available update, the
    // installed version code, whether the SOS screen is on top, and whether an SOS is running.
    val locked = enrolled && ForcedUpdate.locks(
        update.available, BuildConfig.VERSION_CODE,
        onSosScreen = destination?.hasRoute<SosRoute>() == true, sosRunning = sos.startedAt != null,
    )

    // Later children of the Box draw over earlier ones. The order NavHost, tab bar, add sheet,
    // quick add, update gate therefore puts the gate above everything else.
    Box(Modifier.fillMaxSize()) {
        // The start destination depends on enrolled. Because each value of enrolled has its own
        // keyed shell, one NavHost never sees its start destination change.
        NavHost(nav, startDestination = if (enrolled) TodayRoute else FamilySetupRoute, modifier = Modifier.fillMaxSize()) {
            composable<FamilySetupRoute> { FamilySetupDestination(nav, appStart) }
            composable<JoinFamilyRoute> { JoinFamilyDestination(nav, appStart) }
            // Onboarding is pushed over Today and closes by popping itself, which returns to
            // whatever lay below it.
            composable<OnboardingRoute> { OnboardingFlow(onFinished = { nav.popBackStack() }) }
            composable<TodayRoute> {
                // Each tab root is wrapped in its own TabAdd, so an add action one root registers
                // cannot leak into another tab's add button.
                CompositionLocalProvider(LocalTabAdd provides tabAdds.getValue(Tab.Today)) {
                    // The shell's todayVm is passed in rather than fetched again, so the Today
                    // screen and the shell read one family and one lost flag.
                    TodayDestination(nav, todayVm, navRequests, select)
                }
            }
            composable<MapRoute> {
                CompositionLocalProvider(LocalTabAdd provides tabAdds.getValue(Tab.Map)) {
                    MapDestination(nav, navRequests)
                }
            }
            composable<PlanRoute> {
                CompositionLocalProvider(LocalTabAdd provides tabAdds.getValue(Tab.Plan)) {
                    PlanDestination(nav, navRequests, family)
                }
            }
            composable<MoneyRoute> {
                CompositionLocalProvider(LocalTabAdd provides tabAdds.getValue(Tab.Money)) {
                    MoneyDestination(nav, navRequests)
                }
            }
            // Settings gets the shell's updateVm, so an update check started there is the same
            // state the forced gate reads.
            composable<SettingsRoute> { SettingsDestination(nav, appStart, updateVm) }
            composable<ProfileRoute> { ProfileDestination(nav) }
            composable<FamilyManageRoute> { FamilyManageDestination(nav) }
            // The invite screen gets the shell's Today view model for member names and adding a
            // kid, and its route object for an optional member to claim.
            composable<InviteRoute> { InviteDestination(nav, todayVm, it.toRoute<InviteRoute>()) }
            composable<PlacesRoute> {
                // Inside a NavHost entry, hiltViewModel scopes the view model to that back-stack
                // entry, so it is cleared once the entry is popped.
                val vm: PlacesViewModel = hiltViewModel()
                val state by vm.state.collectAsStateWithLifecycle()
                PlacesScreen(
                    state = state,
                    onBack = { nav.popBackStack() },
                    onAdd = { nav.navigate(PlaceEditorRoute()) },
                    onEdit = { id -> nav.navigate(PlaceEditorRoute(id)) },
                    mapStrip = { PlacesMapStrip(state.rows.map { row -> row.place }) },
                )
            }
            composable<PlaceEditorRoute> { PlaceEditorDestination(nav) }
            composable<AlertPrefsRoute> {
                val vm: AlertPrefsViewModel = hiltViewModel()
                val rows by vm.rows.collectAsStateWithLifecycle()
                val load by vm.load.collectAsStateWithLifecycle()
                // Read again on each resume, so coming back from the system's access screen shows the grant.
                var dndAllowed by remember { mutableStateOf(false) }
                // The access grant is only read on resume; while the screen stays in the
                // foreground, the value shown is the one read at the last resume.
                LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
                    // isNotificationPolicyAccessGranted reports whether the app has been allowed
                    // to change do-not-disturb.
                    dndAllowed = context.getSystemService(NotificationManager::class.java).isNotificationPolicyAccessGranted
                }
                AlertPrefsScreen(
                    rows = rows,
                    onBack = { nav.popBackStack() },
                    onSet = AlertPrefSet(vm),
                    dndAllowed = dndAllowed,
                    onDnd = { SosAccess.openDoNotDisturb(context) },
                    load = load,
                    onRetry = AlertPrefReload(vm),
                )
                // failed is collected on its own to drive a one-shot toast rather than an
                // in-screen message.
                val failed by vm.failed.collectAsStateWithLifecycle()
                // Keyed on the flag, the effect fires when failed turns true. Dismissing sets it
                // back, so a later failure changes the key again and toasts once more.
                LaunchedEffect(failed) {
                    if (failed) {
                        Toast.makeText(context, R.string.error_generic, Toast.LENGTH_SHORT).show()
                        // Without this reset the flag would stay true, and a second failure would
                        // not change the key, so no second toast would show.
                        AlertPrefDismissFailure(vm)()
                    }
                }
            }
            composable<CalendarSettingsRoute> {
                // All five flows come from one entry-scoped view model, and each callback is a
                // small wrapper that forwards to that view model.
                val vm: CalendarSettingsViewModel = hiltViewModel()
                val phone by vm.phone.collectAsStateWithLifecycle()
                val calendarFamily by vm.family.collectAsStateWithLifecycle()
                val extras by vm.extras.collectAsStateWithLifecycle()
                val failed by vm.failed.collectAsStateWithLifecycle()
                CalendarSettingsScreen(
                    phone = phone,
                    family = calendarFamily,
                    extras = extras,
                    failed = failed,
                    onPhoneEnabled = CalendarSetPhoneEnabled(vm),
                    onPhoneShown = CalendarSetPhoneShown(vm),
                    onPhoneBusy = CalendarSetPhoneBusy(vm),
                    onHijri = CalendarSetHijri(vm),
                    onHijriOffset = CalendarSetHijriOffset(vm),
                    onState = CalendarSetState(vm),
                    onBack = { nav.popBackStack() },
                )
            }
            // The money settings route fetches its own MoneyViewModel, so it holds separate state
            // from the Money tab's instance.
            composable<MoneySettingsRoute> {
                val vm: MoneyViewModel = hiltViewModel()
                val moneyFamily by vm.family.collectAsStateWithLifecycle()
                val state by vm.state.collectAsStateWithLifecycle()
                // admin is true only for the Admin role, and on is true only when moneyOn is true.
                // A family that has not loaded gives false for both.
                MoneySettingsScreen(
                    admin = moneyFamily?.myRole == MemberRole.Admin,
                    on = moneyFamily?.moneyOn == true,
                    onSwitch = MoneySetOn(vm),
                    onDeleteAll = MoneyDeleteAll(vm),
                    onBack = { nav.popBackStack() },
                    shopQuestions = state.month?.me?.shopQuestions,
                    onShopQuestions = MoneySetShopQuestions(vm),
                    onShops = { nav.navigate(ShopsRoute) },
                )
            }
            composable<ShopsRoute> {
                val vm: ShopsViewModel = hiltViewModel()
                val shops by vm.shops.collectAsStateWithLifecycle()
                val message by vm.message.collectAsStateWithLifecycle()
                // Keyed on the view model, the refresh runs once per entry instead of on every
                // recomposition.
                LaunchedEffect(vm) { ShopsRefresh(vm).execute() }
                // The three strings are resolved here during composition, because stringResource
                // cannot be called inside the callbacks that use them.
                val weak = stringResource(R.string.money_shop_pin_weak)
                val failed = stringResource(R.string.money_shops_delete_failed)
                val noFix = stringResource(R.string.error_generic)
                // onPin gives the view model a message builder: a known accuracy fills the
                // weak-pin text, for example accuracy 40 gives weak.format(40), and an unknown
                // accuracy gives the generic error.
                ShopsScreen(
                    shops = shops,
                    onRename = ShopRename(vm),
                    onPin = { shop -> vm.pin(shop) { accuracy -> accuracy?.let { weak.format(it) } ?: noFix } },
                    onUnpin = ShopUnpin(vm),
                    onDelete = { shop -> vm.delete(shop, failed) },
                    onBack = { nav.popBackStack() },
                    message = message,
                )
            }
            // The checklist is a plain screen that only needs a way back.
            composable<SetupChecklistRoute> { SetupChecklistDestination(onBack = { nav.popBackStack() }) }
            composable<LicencesRoute> {
                // Licence links go through openUrl, so a device with no browser just ignores the
                // tap.
                LicencesScreen(onBack = { nav.popBackStack() }, onOpen = { url -> openUrl(context, url) })
            }
            composable<HistoryRoute> {
                val vm: HistoryViewModel = hiltViewModel()
                val state by vm.state.collectAsStateWithLifecycle()
                // The member id comes from the route arguments, not from the view model.
                val memberId = it.toRoute<HistoryRoute>().memberId
                HistoryScreen(
                    state = state,
                    member = family?.members?.firstOrNull { m -> m.id == memberId },
                    canPick = HistoryCanPick(vm),
                    onPick = HistoryPick(vm),
                    onBack = { nav.popBackStack() },
                )
            }
            // The event route takes its whole back-stack entry so the destination can decode its
            // own arguments.
            composable<EventRoute> { EventDestination(nav, it) }
            // The editor also gets navRequests, for shared text and files and for telling the plan
            // which day to show after saving.
            composable<EventEditorRoute> { EventEditorDestination(nav, navRequests, it) }
            composable<EventPinRoute> {
                // The pin belongs to the editor's draft below it on the stack.
                val editorEntry = remember(it) { nav.previousBackStackEntry }
                // The editor's view model is fetched from the entry below, so it is the same
                // instance as the editor screen's. Pinning writes into the draft the user returns
                // to. With no entry below, editor is null and onPin only pops.
                val editor: EventEditorViewModel? = editorEntry?.let { e -> hiltViewModel(e) }
                val pinVm: EventPinViewModel = hiltViewModel()
                // Reading .value here does not subscribe, so the pin screen shows the name and
                // address the draft had when this destination was composed.
                val draft = editor?.draft?.value
                val start by pinVm.start.collectAsStateWithLifecycle()
                // Keyed on pinVm, so the pin view model is seeded from the draft once per entry.
                LaunchedEffect(pinVm, block = PinDraftTask(draft, pinVm))
                EventPinScreen(
                    name = draft?.placeText.orEmpty(),
                    address = draft?.placeAddress.orEmpty(),
                    start = start,
                    onPin = { lat, lng ->
                        editor?.pin(lat, lng)
                        nav.popBackStack()
                    },
                    onBack = { nav.popBackStack() },
                )
            }
            composable<EventMapRoute> {
                // All four values travel in the route itself, so the map screen needs no view
                // model and works on whatever the caller passed.
                val route = it.toRoute<EventMapRoute>()
                EventMapScreen(
                    name = route.name,
                    address = route.address,
                    lat = route.lat,
                    lng = route.lng,
                    onDirections = { openDirections(context, route.lat, route.lng) },
                    onBack = { nav.popBackStack() },
                )
            }
            // Lists and bills are opened by id from their routes.
            composable<ListRoute> { ListDestination(nav, it.toRoute<ListRoute>().listId) }
            composable<BillRoute> { BillDestination(nav, it.toRoute<BillRoute>().id) }
            composable<PotRoute> {
                val vm: PotViewModel = hiltViewModel()
                val state by vm.state.collectAsStateWithLifecycle()
                // The pot is refreshed once per entry when the screen opens.
                LaunchedEffect(vm) { vm.refresh() }
                PotScreen(
                    state = state,
                    onMove = PotMoveFunction(vm),
                    onEdit = { nav.navigate(CommitmentEditorRoute(id = vm.potId)) },
                    onBack = { nav.popBackStack() },
                )
            }
            // The allowance destination reads its commitment and period through its own view
            // model.
            composable<AllowanceRoute> { AllowanceDestination(nav) }
            composable<CommitmentEditorRoute> {
                val vm: CommitmentEditorViewModel = hiltViewModel()
                val state = vm.state.collectAsStateWithLifecycle()
                val members by vm.members.collectAsStateWithLifecycle()
                // When done changes, EditorDoneNavigation runs with the State object, so it reads
                // the latest editor state rather than the one at launch.
                LaunchedEffect(state.value.done, block = EditorDoneNavigation(nav, state))
                CommitmentEditorScreen(
                    state = state.value,
                    members = members,
                    onChange = CommitmentChangeFunction(vm),
                    onSave = CommitmentSaveAction(vm),
                    onDelete = CommitmentDeleteAction(vm),
                    onBack = { nav.popBackStack() },
                )
            }
            composable<MoneyPasteRoute> {
                val vm: PasteListViewModel = hiltViewModel()
                val state = vm.state.collectAsStateWithLifecycle()
                val members by vm.members.collectAsStateWithLifecycle()
                // The paste screen follows the same pattern: leaving is driven by done, and not by
                // the save callback itself.
                LaunchedEffect(state.value.done, block = PasteDoneNavigation(nav, state))
                PasteListScreen(
                    rows = it.toRoute<MoneyPasteRoute>().rows,
                    pots = state.value.pots,
                    members = members,
                    saving = state.value.saving,
                    error = state.value.error,
                    onSave = PasteSaveFunction(vm),
                    onCancel = { nav.popBackStack() },
                )
            }
            composable<MoneyQuestionRoute> {
                val vm: MoneyQuestionViewModel = hiltViewModel()
                // Order matters here: the answer is recorded, the question is popped, and the next
                // route, if the answer has one, is pushed. The next screen therefore replaces the
                // question instead of sitting above it.
                MoneyQuestionScreen(onAnswer = { answer ->
                    vm.answer(answer)
                    nav.popBackStack()
                    MoneyQuestionRouting.route(answer.next)?.let { next -> nav.navigate(next) }
                })
            }
            composable<SosRoute> {
                // This SosViewModel is scoped to the SOS entry, separate from the shell's
                // activity-scoped one.
                val vm: SosViewModel = hiltViewModel()
                val state = vm.state.collectAsStateWithLifecycle()
                // raise comes from the route. Callers that want an SOS started on arrival pass
                // true, and plain opening passes the default.
                val raise = it.toRoute<SosRoute>().raise
                // Keyed on raise, the request to start is handled once per entry.
                LaunchedEffect(raise) { raiseIfRequested(raise, vm) }
                // Each time ended changes, the helper checks it and returns to Today once the SOS
                // is over.
                LaunchedEffect(state.value.ended) { popToTodayIfEnded(nav, state) }
                // me is null while the family is loading, in which case the avatar falls back to a
                // question mark.
                val me = family?.members?.firstOrNull { m -> m.isMe }
                SosScreen(
                    state = state.value,
                    myInitial = me?.displayName?.take(1)?.uppercase() ?: "?",
                    onRaise = vm::raise,
                    onEnd = SosEndFunction(vm),
                )
            }
        }

        // The bar is drawn only when the current destination is one of the four tab roots.
        if (tab != null) {
            // Money shows as a tab only when the family has it switched on.
            val moneyOn = family?.moneyOn == true
            // Admins and adults are grown-ups. Any other role, or no family yet, gets the Money
            // tab locked.
            val grownUp = family?.myRole == MemberRole.Admin || family?.myRole == MemberRole.Adult
            // onAdd prefers the action the current tab root registered in its TabAdd. Only when it
            // registered none does the shared add menu open.
            FloatingTabBar(
                current = tab,
                onSelect = select,
                modifier = Modifier.align(Alignment.BottomCenter),
                tabs = tabsFor(moneyOn),
                // The tab root's own add action wins; the others get the shared add menu.
                onAdd = { tabAdds.getValue(tab).action?.invoke() ?: run { addOpen = true } },
                locked = if (grownUp) emptySet() else setOf(Tab.Money),
                onLocked = { Toast.makeText(context, R.string.tab_money_locked, Toast.LENGTH_SHORT).show() },
            )
        }
        // The sheet is composed only while addOpen is true; dismissing it sets the flag back.
        if (addOpen) {
            // onItem is passed as null when the family has no shopping list, and the same goes for
            // onSpend when MoneyGate.shows is false.
            val shoppingList = family?.shoppingListId
            AddSheet(
                onDismiss = { addOpen = false },
                onEvent = { nav.navigate(EventEditorRoute()) },
                onItem = shoppingList?.let { id -> { nav.navigate(ListRoute(id)) } },
                onSpend = if (MoneyGate.shows(family)) ({ spendOpen = true }) else null,
            )
        }
        // Quick add is always composed; the open flag controls it, so it keeps its place in the
        // composition.
        QuickAddHost(open = spendOpen, presetAllowance = null, onClose = { spendOpen = false })
        // The gate is composed last, so when locked it sits over the NavHost, the tab bar and any
        // open sheet.
        if (locked) {
            // Here the gate is forced. Its retry re-checks the update rather than the start, and
            // its SOS action opens the SOS screen with raise set, which is one of the two cases
            // that lift the lock.
            UpdateGate(forced = true, onRetry = { updateVm.check(true) }, onSos = { nav.navigate(SosRoute(raise = true)) })
        }
    }
}

/**
 * Serves the requests the activity and notifications leave in [requests]: open a tab, a link,
 * shared text or a file, a quick action, or the update check. Links and shares wait while
 * onboarding, joining or setting up a family is on screen.
 */
@Composable
private fun ServeRequests(
    nav: NavHostController,
    requests: NavRequests,
    updateVm: UpdateViewModel,
    family: Family?,
    routeName: String,
    select: (Tab) -> Unit,
) {
    // Each request field is collected as state, so setting it from outside recomposes this
    // function and re-runs the effects keyed on it.
    val openMap by requests.openMap.collectAsStateWithLifecycle()
    val openPlan by requests.openPlan.collectAsStateWithLifecycle()
    val openMoney by requests.openMoney.collectAsStateWithLifecycle()
    val openVisit by requests.openVisit.collectAsStateWithLifecycle()
    val link by requests.openLink.collectAsStateWithLifecycle()
    val sharedText by requests.sharedText.collectAsStateWithLifecycle()
    val sharedFile by requests.sharedFile.collectAsStateWithLifecycle()
    val quick by requests.quick.collectAsStateWithLifecycle()
    val checkUpdate by requests.checkUpdate.collectAsStateWithLifecycle()
    val openSettings by requests.openSettingsForUpdate.collectAsStateWithLifecycle()
    // ready depends on the current route. The effects key on it, so a request that arrives while
    // not ready waits and is served as soon as the route becomes one that canOpenOn accepts.
    val ready = ShareLink.canOpenOn(routeName)

    // Each flag is cleared only after the tab switch, so a request made while not ready is never
    // lost.
    LaunchedEffect(openMap, ready) {
        if (openMap && ready) { select(Tab.Map); requests.openMap.value = false }
    }
    // Plan follows the same pattern as Map.
    LaunchedEffect(openPlan, ready) {
        if (openPlan && ready) { select(Tab.Plan); requests.openPlan.value = false }
    }
    // The Money screen takes the month and the visit itself, once it is open; a family that
    // doesn't show Money drops them.
    LaunchedEffect(openMoney, openVisit, ready, family) {
        // Nothing happens with no month or visit pending, or before ready. Both keys are part of
        // the effect, so either arriving wakes it.
        if ((openMoney == null && openVisit == null) || !ready) return@LaunchedEffect
        // Three outcomes: true opens the Money tab and leaves the values for that screen to take;
        // false drops both; null leaves them pending. family is a key, so the effect runs again
        // once the family changes.
        when (MoneyGate.opensFromNotification(family)) {
            true -> select(Tab.Money)
            false -> { requests.openMoney.value = null; requests.openVisit.value = null }
            null -> Unit
        }
    }
    LaunchedEffect(link, ready) {
        // The link is read once into a local so the when below works on one value even if the
        // field changes.
        val target = link ?: return@LaunchedEffect
        if (!ready) return@LaunchedEffect
        // The link is cleared before navigating, so the recomposition that navigating causes does
        // not open the same link a second time.
        requests.openLink.value = null
        when (target) {
            is ShareLink.Event -> nav.navigate(EventRoute(target.eventId, target.occurrence))
            is ShareLink.List -> nav.navigate(ListRoute(target.listId))
        }
    }
    LaunchedEffect(sharedText, sharedFile, ready) {
        // The || short-circuits: when takeShared() returns true, takeSharedFile() is not called on
        // that run. The editor is opened with fromShare, so it takes the pending text or file
        // itself.
        if (ready && (requests.takeShared() || requests.takeSharedFile())) nav.navigate(EventEditorRoute(fromShare = true))
    }
    LaunchedEffect(quick, ready) {
        // Like links, a quick action is held until ready, then cleared before acting.
        val action = quick ?: return@LaunchedEffect
        if (!ready) return@LaunchedEffect
        // An action string that matches none of the four branches is simply cleared and dropped.
        requests.quick.value = null
        // "checkin" sets checkInAsked before switching tabs; the Today screen reads that flag and
        // carries out the check-in. "add_item" does nothing when the family has no shopping list.
        when (action) {
            "paste" -> nav.navigate(EventEditorRoute(notice = true))
            "checkin" -> { requests.checkInAsked.value = true; select(Tab.Today) }
            "add_item" -> family?.shoppingListId?.let { nav.navigate(ListRoute(it)) }
            "sos" -> nav.navigate(SosRoute())
        }
    }
    // Update checks are not gated on ready, because they do not navigate.
    LaunchedEffect(checkUpdate) {
        if (checkUpdate) { updateVm.check(true); requests.checkUpdate.value = false }
    }
    // Opening settings for an update navigates, so it does wait for ready and clears its flag only
    // after navigating.
    LaunchedEffect(openSettings, ready) {
        if (openSettings && ready) { nav.navigate(SettingsRoute); requests.openSettingsForUpdate.value = false }
    }
}

@Composable
private fun FamilySetupDestination(nav: NavHostController, appStart: AppStartViewModel) {
    // The setup view model drives creating a family. The settings view model is fetched only to
    // offer sign-out and account deletion from this screen.
    val vm: FamilySetupViewModel = hiltViewModel()
    val settings: SettingsViewModel = hiltViewModel()
    // The state is kept as a State object, so the refresh helper reads the current value when it
    // runs.
    val state = vm.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Keyed on the whole state value, the effect runs after every setup state change and lets the
    // helper decide whether a family was created and the start should refresh.
    LaunchedEffect(state.value) { NoFamilyRefreshOnCreated(appStart, state).execute() }
    // The privacy link is built from APP_LINK_BASE and opened through openUrl.
    FamilySetupScreen(
        state = state.value,
        onCreate = FamilySetupCreate(vm),
        onHaveInvite = { nav.navigate(JoinFamilyRoute()) },
        onSignOut = SettingsSignOut(settings),
        onDeleteAccount = SettingsDeleteAccount(settings),
        onPrivacy = { openUrl(context, "$APP_LINK_BASE/privacy") },
    )
}

@Composable
private fun JoinFamilyDestination(nav: NavHostController, appStart: AppStartViewModel) {
    // The join view model is scoped to the join entry, so leaving and reopening the screen starts
    // from a fresh state.
    val vm: JoinFamilyViewModel = hiltViewModel()
    val state by vm.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Joined: the start checks again and lands in the family.
    LaunchedEffect(state.joined) { if (state.joined) appStart.refresh() }
    // onBack is null when no entry lies below the join screen, so no back action is offered. The
    // scan passes InviteCode.fromScan the link host taken from APP_LINK_BASE, for recognising
    // invite links.
    JoinFamilyScreen(
        state = state,
        onCodeChange = vm::onCodeChange,
        onJoin = vm::join,
        onBack = if (nav.previousBackStackEntry != null) ({ nav.popBackStack() }) else null,
        // A scanned QR holds an invite link or a typed code; anything else is no invite (null).
        onScan = {
            scanQrCode(context, { vm.onScanned(InviteCode.fromScan(it, Uri.parse(APP_LINK_BASE).host.orEmpty())) }, JoinFamilyScanFailed(vm))
        },
    )
}

@Composable
private fun TodayDestination(
    nav: NavHostController,
    vm: TodayViewModel,
    requests: NavRequests,
    select: (Tab) -> Unit,
) {
    // Five view models are scoped to the Today entry, and the family and locations come from the
    // shell's view model passed in as vm.
    val context = LocalContext.current
    val extras: TodayExtrasViewModel = hiltViewModel()
    val plan: TodayPlanViewModel = hiltViewModel()
    val sharing: SharingSettingsViewModel = hiltViewModel()
    val calendarSettings: CalendarSettingsViewModel = hiltViewModel()
    val manage: FamilyManageViewModel = hiltViewModel()
    val family by vm.family.collectAsStateWithLifecycle()
    val locations by vm.locations.collectAsStateWithLifecycle()
    val activity by extras.activity.collectAsStateWithLifecycle()
    val home by extras.home.collectAsStateWithLifecycle()
    val checkIn by extras.checkIn.collectAsStateWithLifecycle()
    val soses by extras.soses.collectAsStateWithLifecycle()
    val rows by plan.rows.collectAsStateWithLifecycle()
    val events by plan.events.collectAsStateWithLifecycle()
    val tomorrow by plan.tomorrow.collectAsStateWithLifecycle()
    val comingUp by plan.comingUp.collectAsStateWithLifecycle()
    val shopping by plan.shopping.collectAsStateWithLifecycle()
    val money by plan.money.collectAsStateWithLifecycle()
    val tomorrowBags by plan.tomorrowBags.collectAsStateWithLifecycle()
    val phone by calendarSettings.phone.collectAsStateWithLifecycle()
    // checkInAsked is kept as a State object because checkInOnce reads it and clears the request
    // inside its effect.
    val checkInAsked = requests.checkInAsked.collectAsStateWithLifecycle()

    // The clock the cards read moves on every 30 s.
    val tick = remember { mutableIntStateOf(0) }
    // TickLoop receives the tick state and moves it on, which recomposes everything that reads
    // now.
    LaunchedEffect(Unit, block = TickLoop(tick))
    // now is recomputed only when the tick changes, so the cards see a stable time between ticks
    // rather than a new Instant on every recomposition.
    val now = remember(tick.intValue) { Instant.now() }
    // Keyed on the flag, a check-in asked by a quick action is carried out once when it arrives.
    LaunchedEffect(checkInAsked.value) { checkInOnce(requests, extras, checkInAsked) }
    // Both refreshes run each time the Today destination enters composition, including returns to
    // the Today tab.
    LaunchedEffect(Unit) { extras.refresh(); plan.refresh() }

    // Setup questions are kept on the phone; a bump re-reads them after an answer.
    val prefs = remember { SetupPrefs(context) }
    // setupAnswered is only a counter. Raising it changes a remember key, so the school and
    // phone-calendar questions are worked out again.
    var setupAnswered by remember { mutableIntStateOf(0) }
    // schoolFor holds the member whose school sheet is open, and null means no sheet.
    var schoolFor by remember { mutableStateOf<Member?>(null) }
    var addKid by remember { mutableStateOf(false) }
    var tickDue by remember { mutableStateOf<MoneyDue?>(null) }
    // copied holds a copied text and its parsed form, offered as a card until pasted or dismissed.
    var copied by remember { mutableStateOf<Pair<String, io.github.cydaro.homebase.data.plan.ParsedMessage>?>(null) }
    // Checked on every resume, so text copied in another app while Today was in the background is
    // offered on return. A null result leaves any card already shown in place.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        CopiedOnToday.check(context, LocalDate.now())?.let { copied = it }
    }

    val f = family
    // Until the family loads, only the loading logo shows. The early return also keeps every
    // dialog below from composing.
    if (f == null) {
        ComposableSingletons.todayLoadingLogo()
        return
    }
    // me is null if no member is flagged as this user, and the questions below then receive null.
    val me = f.members.firstOrNull { it.isMe }
    // today comes from now and so changes only at the next tick after midnight, not exactly at
    // midnight.
    val today = LocalDate.ofInstant(now, java.time.ZoneId.systemDefault())
    // The school question is recomputed when the family, the answer counter or the date changes.
    val school: SchoolQuestion? = remember(f, setupAnswered, today) {
        SetupQuestions.school(me, f.members, today, SchoolQuestionPutOff(prefs))
    }
    // The phone-calendar question is recomputed when me, the answer counter or the phone-calendar
    // setting changes.
    val askPhone = remember(me, setupAnswered, phone.enabled) {
        SetupQuestions.phoneCalendars(me, prefs.phoneCalendarsAsked, phone.enabled)
    }
    val myLocation = me?.let { locations[it.id] }
    val setupRows = rememberSetupRows()
    // Working out the banner also starts the location service when sharing should be running.
    val banner = sharingBanner(sharing, setupRows)
    val pausedUntil by sharing.pausedUntil.collectAsStateWithLifecycle()
    // is24 follows the phone's 12- or 24-hour setting and formats the pause end time.
    val is24 = is24Hour()

    // Besides the cards, several callbacks change local state: onSchoolNotNow saves a put-off date
    // and bumps the counter, and the phone-calendar answers set the asked flag and bump it too, so
    // the answered question drops out on the next recomposition.
    TodayScreen(
        family = f,
        onOpenSettings = { nav.navigate(SettingsRoute) },
        onInvite = { nav.navigate(InviteRoute()) },
        onAddKid = { addKid = true },
        locations = locations,
        now = now,
        onOpenMap = { select(Tab.Map) },
        onManage = { nav.navigate(FamilyManageRoute) },
        banner = {
            SharingBanner(
                banner,
                onFix = { nav.navigate(if (banner == SharingBannerState.SosSetup) SetupChecklistRoute else OnboardingRoute) },
                onResume = { sharing.turnOn() },
                pausedUntil = pausedUntil?.let { at ->
                    io.github.cydaro.homebase.ui.common.Clock.format(
                        Instant.ofEpochMilli(at).atZone(java.time.ZoneId.systemDefault()).toLocalTime(), is24,
                    )
                },
            )
            SetupCard(SetupCheck.problems(setupRows), onFix = { nav.navigate(SetupChecklistRoute) })
            copied?.let { (text, parsed) ->
                CopiedNoticeCard(
                    parsed = parsed,
                    onPaste = { copied = null; requests.sharedText.value = text },
                    onDismiss = { copied = null },
                )
            }
        },
        activity = activity,
        home = home,
        onCheckIn = CheckInAction(extras),
        checkIn = checkIn,
        onSos = { nav.navigate(SosRoute(raise = true)) },
        soses = soses.map { s ->
            val km = if (myLocation != null && s.lat != null && s.lng != null) {
                // Distance in kilometres, for example 2500 m gives 2.5.
                Geo.distanceMeters(myLocation.lat, myLocation.lng, s.lat, s.lng) / 1000.0
            } else {
                // Without my location or the alert's coordinates, no distance is shown.
                null
            }
            // startedAt is parsed as ISO-8601 instant text; text in another form makes
            // Instant.parse throw.
            SosCard(s.id, s.memberId, Instant.parse(s.startedAt), km)
        },
        onOpenSosMap = { memberId -> requests.focusMember.value = memberId; select(Tab.Map) },
        onResolveSos = { id ->
            extras.resolveSos(id) { Toast.makeText(context, R.string.error_generic, Toast.LENGTH_SHORT).show() }
        },
        onOpenMySos = { nav.navigate(SosRoute()) },
        plan = rows,
        onTickPlan = TickPlanRow(plan),
        onOpenPlan = { select(Tab.Plan) },
        planEvents = events,
        onOpenEvent = { row -> nav.navigate(EventRoute(row.eventId, row.occurrence)) },
        planTomorrow = tomorrow,
        onOpenTomorrow = { row -> nav.navigate(EventRoute(row.eventId, row.occurrence)) },
        comingUp = comingUp,
        onOpenComing = { row -> nav.navigate(EventRoute(row.eventId, row.occurrence)) },
        shopping = shopping,
        onTickShop = TickShopRow(plan),
        onOpenShopping = { f.shoppingListId?.let { nav.navigate(ListRoute(it)) } },
        planMoney = money,
        onMoney = { tickDue = it },
        askHolidayState = HolidayStateQuestion.ask(me),
        schoolQuestion = school,
        onSchoolChoose = { schoolFor = it },
        onSchoolNotNow = { member ->
            prefs.setPutOff(member.id, SetupQuestions.putOffUntil(member, today))
            setupAnswered++
        },
        askPhoneCalendars = askPhone,
        onPhoneCalendarsYes = {
            prefs.phoneCalendarsAsked = true
            setupAnswered++
            nav.navigate(CalendarSettingsRoute)
        },
        onPhoneCalendarsNo = { prefs.phoneCalendarsAsked = true; setupAnswered++ },
        onChooseState = { nav.navigate(CalendarSettingsRoute) },
        onPack = { next, chip, packed ->
            plan.pack(next, chip, packed) { Toast.makeText(context, R.string.error_generic, Toast.LENGTH_SHORT).show() }
        },
        tomorrowBags = tomorrowBags,
    )

    // The dialog closes right after handing the new kid to the shell's view model, without waiting
    // for the result.
    if (addKid) AddKidDialog(onDismiss = { addKid = false }, onSave = { name, birthday -> vm.addKid(name, birthday); addKid = false })
    // The school sheet saves through the manage view model and closes on a pick or a dismiss.
    schoolFor?.let { member ->
        SchoolSheet(member, onPick = { code -> manage.setSchool(member.id, code); schoolFor = null }, onDismiss = { schoolFor = null })
    }
    // tickDue chosen on a money card drives this host; paying and skipping go to the Today plan
    // view model.
    MoneyTickHost(tickDue, f.members, onPay = { line, amount, by -> plan.payMoney(line, amount, by) }, onSkip = SkipMoneyLine(plan), onDismiss = { tickDue = null })
}

/**
 * What the sharing banner says: off, limited (no "all the time" location), paused, or on but
 * the SOS alerts can't yet fill the screen. The service is started here when it should run.
 */
@Composable
private fun sharingBanner(sharing: SharingSettingsViewModel, rows: List<SetupCheck.Row>): SharingBannerState {
    // This runs in composition, so the permission checks and the clock below are read again on
    // every recomposition of the caller.
    val context = LocalContext.current
    val enabled by sharing.enabled.collectAsStateWithLifecycle()
    val paused by sharing.paused.collectAsStateWithLifecycle()
    val lastSentAt by sharing.lastSentAt.collectAsStateWithLifecycle()
    // Health is derived from the sharing flags, both location permissions, whether the service is
    // running, when a location was last sent, and the current time. Granting a permission changes
    // the banner only on the next recomposition.
    val health = SharingHealth.of(
        enabled = enabled,
        paused = paused,
        locationGranted = LocationPermissions.foregroundGranted(context),
        allTheTimeGranted = LocationPermissions.backgroundGranted(context),
        serviceRunning = LocationService.running,
        lastSentAt = lastSentAt,
        now = System.currentTimeMillis(),
    )
    // Keyed on health, the start-up helper runs only when the health value changes, not on every
    // recomposition.
    LaunchedEffect(health) { startLocationIfStopped(health, context) }
    // Off and NeedsLocation both show the Off banner. Missing "all the time" access shows Limited.
    return when (health) {
        SharingHealth.Off, SharingHealth.NeedsLocation -> SharingBannerState.Off
        SharingHealth.NeedsAllTheTime -> SharingBannerState.Limited
        // Every other health shows SosSetup when the checklist has a failing full-screen alerts
        // row, and no banner otherwise.
        SharingHealth.Paused -> SharingBannerState.Paused
        else -> if (rows.any { !it.ok && it.step == OnboardingStep.FullScreenAlerts }) SharingBannerState.SosSetup else SharingBannerState.None
    }
}

@Composable
private fun MapDestination(nav: NavHostController, requests: NavRequests) {
    // The map and live view models are scoped to the Map entry.
    val vm: MapViewModel = hiltViewModel()
    val live: LiveViewModel = hiltViewModel()
    // This TodayExtrasViewModel belongs to the Map entry, not to Today's, and only supplies the
    // SOS list for highlighting members.
    val extras: TodayExtrasViewModel = hiltViewModel()
    val soses by extras.soses.collectAsStateWithLifecycle()
    val focus by requests.focusMember.collectAsStateWithLifecycle()
    // The keep-alive runs while the Map destination is composed and is cancelled when it leaves,
    // for example on a tab switch.
    LaunchedEffect(live) { keepLiveAlive(live) }
    // A member to focus, set from an SOS card on Today, is selected on the map and then cleared,
    // so returning to the map later does not select them again.
    LaunchedEffect(focus) {
        focus?.let { vm.select(it); requests.focusMember.value = null }
    }
    // Members with an SOS running are passed as a set of ids.
    MapScreen(
        viewModel = vm,
        onHistory = { memberId -> nav.navigate(HistoryRoute(memberId)) },
        sosMemberIds = soses.map { it.memberId }.toSet(),
    )
}

@Composable
private fun PlanDestination(nav: NavHostController, requests: NavRequests, family: Family?) {
    // Two entry-scoped view models: one for lists, one for the calendar.
    val planVm: PlanViewModel = hiltViewModel()
    val calendarVm: CalendarViewModel = hiltViewModel()
    val lists by planVm.state.collectAsStateWithLifecycle()
    val calendar by calendarVm.state.collectAsStateWithLifecycle()
    val offline by planVm.offline.collectAsStateWithLifecycle()
    val making by planVm.making.collectAsStateWithLifecycle()
    // showDay is set by the event editor after a save; the effect below has the calendar show that
    // day and clears the request.
    val showDay = requests.showDay.collectAsStateWithLifecycle()
    LaunchedEffect(showDay.value) { ShowRequestedDay(showDay, calendarVm, requests)(this) }
    // newList and due are local to this destination and reset whenever the Plan entry leaves
    // composition.
    var newList by remember { mutableStateOf(false) }
    var due by remember { mutableStateOf<MoneyDue?>(null) }
    PlanScreen(
        lists = lists,
        onOpenList = { id -> nav.navigate(ListRoute(id)) },
        onNewList = { newList = true },
        calendar = calendar,
        calendarActions = CalendarActions(
            onView = ShowView(calendarVm),
            onPickDay = PickDay(calendarVm),
            onShiftWeek = ShiftWeek(calendarVm),
            onShiftMonth = ShiftMonth(calendarVm),
            onOpen = { o -> nav.navigate(EventRoute(o.eventId, o.occurrence)) },
            onNew = { nav.navigate(EventEditorRoute(day = calendar.selected.toString())) },
            onMoney = { due = it },
        ),
    )
    // The sheet closes only from the create callback, once the new list has an id, and the new
    // list opens straight away.
    if (newList) {
        NewListSheet(
            onMake = { name, emoji ->
                planVm.create(name, emoji) { id -> newList = false; nav.navigate(ListRoute(id)) }
            },
            onDismiss = { newList = false; planVm.sheetClosed() },
            offline = offline,
            busy = making,
        )
    }
    // Money ticking from the calendar goes through the calendar view model. A family that has not
    // loaded gives an empty member list.
    MoneyTickHost(
        due, family?.members.orEmpty(),
        onPay = { line, amount, by -> calendarVm.payMoney(line, amount, by) },
        onSkip = SkipMoney(calendarVm),
        onDismiss = { due = null },
    )
}

@Composable
private fun MoneyDestination(nav: NavHostController, requests: NavRequests) {
    // This context is passed into receipt attaching and opening.
    val context = LocalContext.current
    val vm: MoneyViewModel = hiltViewModel()
    val state by vm.state.collectAsStateWithLifecycle()
    // The month and visit requests are collected here as State objects, and the helpers below
    // consume and clear them.
    val askMonth = requests.openMoney.collectAsStateWithLifecycle()
    val askVisit = requests.openVisit.collectAsStateWithLifecycle()
    // visitOpen is a MutableState passed to the visit helper, so a notification's visit can open
    // the sheet.
    val visitOpen = remember { mutableStateOf<Long?>(null) }
    var quickAdd by remember { mutableStateOf(false) }
    var editSpend by remember { mutableStateOf<Long?>(null) }
    // The system document picker returns a null uri when cancelled, and then nothing is attached.
    val pickReceipt = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri?.let { vm.attachReceipt(context, it) }
    }
    // The refresh runs once per entry.
    LaunchedEffect(vm) { MoneyRefresh(vm).execute() }
    // Both helpers are composable and run each recomposition, consuming pending requests only once
    // the Money screen is showing.
    openMonthRequest(askMonth, vm, requests)
    openVisitRequest(askVisit, requests, visitOpen)

    // A line menu goes through lineAction. Paste and add push their own routes.
    MoneyScreen(
        state = state,
        readPdf = ReadPdfAction(vm),
        onTick = TickAction(vm),
        onPay = { line, amount, by -> vm.pay(line, amount, by) },
        onSkip = SkipAction(vm),
        onUndo = UndoLastAction(vm),
        onDismissUndo = DismissUndoAction(vm),
        onEditAmount = EditAmountAction(vm),
        onPickMonth = ShowMonthAction(vm),
        onPaste = { nav.navigate(MoneyPasteRoute()) },
        onAdd = { nav.navigate(CommitmentEditorRoute()) },
        onLineAction = { line, action -> lineAction(nav, vm, line, action) },
        onVisit = { visit -> visitOpen.value = visit.id },
        onAddReceipt = { pickReceipt.launch(arrayOf("image/*", "application/pdf")) },
        onQuickAdd = { quickAdd = true },
        onOpenReceipt = { url -> ReceiptViewer.open(context, url) },
        onDeleteSpend = DeleteSpendAction(vm),
        onEditSpend = { id -> editSpend = id },
        onTickSheetClosed = ClearTickReceiptAction(vm),
    )
    // Quick add here has no preset allowance, unlike the one on the allowance screen.
    QuickAddHost(open = quickAdd, presetAllowance = null, onClose = { quickAdd = false })
    SpendEditHost(editSpend, onClose = { editSpend = null })
    // The offline message is resolved here, because the visit host receives it as a plain string.
    VisitHost(visitOpen.value, state.month, stringResource(R.string.money_offline_try), onClose = { visitOpen.value = null })
    // The stop-asking dialog shows only when my month data offers it.
    StopAskingDialog(state.month?.me?.offerStopAsking == true, SetShopQuestionsAction(vm))
}

/** A line's menu: open it where it lives, or act on it in place. */
private fun lineAction(nav: NavHostController, vm: MoneyViewModel, line: MoneyLine, action: LineAction) {
    // Only OPEN, EDIT and the pot actions navigate; skip, untick and delete act in place through
    // the view model.
    when (action) {
        // OPEN checks pot, then allowance, then falls back to bill. A line with a pot opens the
        // pot screen even if an allowance is also set.
        LineAction.OPEN -> nav.navigate(
            when {
                // line.pot is smart-cast after the null check, so its commitment id can be read
                // directly.
                line.pot != null -> PotRoute(line.pot.commitmentId)
                // An allowance opens with the line's period, so the screen shows that period and
                // not the current one.
                line.allowance != null -> AllowanceRoute(line.commitmentId, line.period)
                else -> BillRoute(line.commitmentId)
            },
        )
        LineAction.SKIP -> vm.skip(line)
        LineAction.EDIT -> nav.navigate(CommitmentEditorRoute(id = line.commitmentId))
        // Both pot actions open the pot screen. A line without a pot does nothing.
        LineAction.PAY_FROM_POT, LineAction.TAKE_OUT -> line.pot?.let { nav.navigate(PotRoute(it.commitmentId)) }
        LineAction.UNTICK -> vm.untick(line)
        LineAction.DELETE -> vm.delete(line)
    }
}

@Composable
private fun BillDestination(nav: NavHostController, billId: Long) {
    // The context is handed to the view model when attaching a receipt.
    val context = LocalContext.current
    val vm: BillViewModel = hiltViewModel()
    val state by vm.state.collectAsStateWithLifecycle()
    val family by vm.family.collectAsStateWithLifecycle()
    val current by vm.current.collectAsStateWithLifecycle()
    // The month is stored before the picker opens, because the picker result arrives in a separate
    // callback that only receives the uri.
    var receiptMonth by remember { mutableStateOf<String?>(null) }
    val pickReceipt = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        val month = receiptMonth
        // A cancelled pick (null uri) or a missing month attaches nothing.
        if (uri != null && month != null) vm.attach(context, month, uri)
    }
    // Loading runs once per entry.
    LaunchedEffect(vm) { BillLoad(vm).execute() }
    val history = state.history
    // Until the history has loaded, a loading screen shows any error and offers back; the early
    // return skips the bill screen.
    if (history == null) {
        BillLoading(state.error, onBack = { nav.popBackStack() })
        return
    }
    // Edit opens the commitment editor with the id from the route rather than one read from the
    // state.
    BillScreen(
        history = history,
        members = family?.members.orEmpty(),
        onOpenReceipt = { url -> ReceiptViewer.open(context, url) },
        onAddReceipt = { month ->
            receiptMonth = month
            pickReceipt.launch(arrayOf("image/*", "application/pdf"))
        },
        onRemoveReceipt = BillRemove(vm),
        onEdit = { nav.navigate(CommitmentEditorRoute(id = billId)) },
        onBack = { nav.popBackStack() },
        current = current,
        me = family?.myMemberId,
        onPay = BillPay(vm),
        onSkip = BillSkip(vm),
        onUntick = BillUntick(vm),
    )
}

@Composable
private fun AllowanceDestination(nav: NavHostController) {
    val context = LocalContext.current
    // The allowance view model supplies both the screen state and the allowance id used as a
    // preset for quick add.
    val vm: AllowanceViewModel = hiltViewModel()
    val state by vm.state.collectAsStateWithLifecycle()
    var quickAdd by remember { mutableStateOf(false) }
    var editSpend by remember { mutableStateOf<Long?>(null) }
    var newShop by remember { mutableStateOf(false) }
    // Refreshed once per entry, and again after each quick add or spend edit closes.
    LaunchedEffect(vm) { vm.refresh() }
    AllowanceScreen(
        state = state,
        onLink = AllowanceLinkFunction(vm),
        onDeleteSpend = AllowanceDeleteFunction(vm),
        onEditSpend = { spend -> editSpend = spend.id },
        onQuickAdd = { quickAdd = true },
        onBack = { nav.popBackStack() },
        onNewShop = { newShop = true },
        onOpenReceipt = { url -> ReceiptViewer.open(context, url) },
    )
    // Closing quick add refreshes, so a spend just added appears.
    QuickAddHost(open = quickAdd, presetAllowance = vm.allowanceId, onClose = { quickAdd = false; vm.refresh() })
    SpendEditHost(editSpend, onClose = { editSpend = null; vm.refresh() })
    // A new shop is linked only when it has a place id. Otherwise it is created but not linked.
    AddShopHost(open = newShop, onShop = { shop -> shop.placeId?.let { vm.link(it, vm.allowanceId) } }, onClose = { newShop = false })
}

@Composable
private fun SettingsDestination(nav: NavHostController, appStart: AppStartViewModel, update: UpdateViewModel) {
    // The context is used here only to open the privacy page.
    val context = LocalContext.current
    val vm: SettingsViewModel = hiltViewModel()
    val sharing: SharingSettingsViewModel = hiltViewModel()
    // The settings state is kept as a State object so the refresh routine can read left when it
    // runs.
    val state = vm.state.collectAsStateWithLifecycle()
    val family by vm.family.collectAsStateWithLifecycle()
    val enabled by sharing.enabled.collectAsStateWithLifecycle()
    val paused by sharing.paused.collectAsStateWithLifecycle()
    val pausedUntil by sharing.pausedUntil.collectAsStateWithLifecycle()
    val failed by sharing.failed.collectAsStateWithLifecycle()
    // The update state comes from the shell's shared view model.
    val updateState by update.state.collectAsStateWithLifecycle()
    // Leaving the family moves the start off the shell.
    LaunchedEffect(state.value.left, block = SettingsRefreshRoutine(appStart, state))
    // Checked on each resume, as at the gate, so an update done outside the app is seen on return.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { update.onResume() }
    // Almost every settings row just pushes a route; sign-out, leaving and deletion go through the
    // view model, and leaving then moves the start off the shell.
    SettingsScreen(
        state = state.value,
        family = family,
        sharing = enabled,
        paused = paused,
        pausedUntil = pausedUntil,
        sharingFailed = failed,
        update = updateState,
        onBack = { nav.popBackStack() },
        onProfile = { nav.navigate(ProfileRoute) },
        onFamily = { nav.navigate(FamilyManageRoute) },
        onPlaces = { nav.navigate(PlacesRoute) },
        onAlerts = { nav.navigate(AlertPrefsRoute) },
        onCalendar = { nav.navigate(CalendarSettingsRoute) },
        onMoney = { nav.navigate(MoneySettingsRoute) },
        onSetupCheck = { nav.navigate(SetupChecklistRoute) },
        onLicences = { nav.navigate(LicencesRoute) },
        onPrivacy = { openUrl(context, "$APP_LINK_BASE/privacy") },
        onShareOn = { sharing.turnOn() },
        onPause = SharingSettingsPause(sharing),
        onPauseUntilOn = { sharing.pause(null) },
        onCheckUpdate = { update.check(true) },
        onUpdate = UpdateAction(update),
        onSignOut = SignOutAction(vm),
        onLeave = LeaveFamilyAction(vm),
        onDeleteAccount = DeleteAccountAction(vm),
        onDismissMessage = DismissMessageAction(vm),
    )
}

@Composable
private fun ProfileDestination(nav: NavHostController) {
    // The context turns the generic marker into its localised text for toasts.
    val context = LocalContext.current
    // The coroutine scope lets the save wait for the server's answer before closing.
    val scope = rememberCoroutineScope()
    val vm: FamilyManageViewModel = hiltViewModel()
    val family by vm.family.collectAsStateWithLifecycle()
    val photoBusy by vm.photoBusy.collectAsStateWithLifecycle()
    val message by vm.message.collectAsStateWithLifecycle()
    val me = family?.members?.firstOrNull { it.isMe }
    // The photo callback sets my photo, and does nothing while me is null.
    val photos = rememberPhotoSources { uri -> me?.let { vm.setPhoto(it.id, uri) } }
    // Messages are toasted then dismissed, so the same text arriving twice still shows twice.
    LaunchedEffect(message) {
        message?.let {
            // The GENERIC marker is shown as the generic error string, and any other message is
            // shown as it stands.
            Toast.makeText(context, if (it == FamilyManageViewModel.GENERIC) context.getString(R.string.error_generic) else it, Toast.LENGTH_SHORT).show()
            DismissFamilyMessageAction(vm)()
        }
    }
    // Nothing but the loading logo shows until my member record is known.
    if (me == null) {
        ComposableSingletons.profileLoadingLogo()
        return
    }
    // The photo is busy only when the id being uploaded is mine.
    ProfileScreen(
        me = me,
        // The screen closes once the server has taken the change; a refusal stays on it and shows why.
        onSave = { name, colour -> scope.launch { if (vm.updateMe(me.id, name, colour).await()) nav.popBackStack() } },
        onBack = { nav.popBackStack() },
        photo = PhotoCallbacks(
            busy = photoBusy == me.id,
            onTake = photos.take,
            onChoose = photos.choose,
            onRemove = { vm.removePhoto(me.id) },
        ),
    )
}

@Composable
private fun FamilyManageDestination(nav: NavHostController) {
    // As in the profile, messages are toasted through this context.
    val context = LocalContext.current
    val vm: FamilyManageViewModel = hiltViewModel()
    val invitesVm: InviteViewModel = hiltViewModel()
    val family by vm.family.collectAsStateWithLifecycle()
    val invites by invitesVm.state.collectAsStateWithLifecycle()
    val photoBusy by vm.photoBusy.collectAsStateWithLifecycle()
    val message by vm.message.collectAsStateWithLifecycle()
    // photoFor is set before the camera or picker opens, and the result callback reads it to know
    // whose photo to set.
    var photoFor by remember { mutableStateOf<Long?>(null) }
    val photos = rememberPhotoSources { uri -> photoFor?.let { vm.setPhoto(it, uri) } }
    // The share template is resolved here, because ShareText is called from a callback.
    val shareTemplate = stringResource(R.string.invite_share_text)
    // Active invites are loaded once per entry.
    LaunchedEffect(invitesVm, block = LoadActiveInvites(invitesVm)::invoke)
    LaunchedEffect(message) {
        message?.let {
            Toast.makeText(context, if (it == FamilyManageViewModel.GENERIC) context.getString(R.string.error_generic) else it, Toast.LENGTH_SHORT).show()
            DismissMessage(vm)()
        }
    }
    // While the family is null, nothing is drawn.
    val f = family ?: return
    // Every member action is gathered into FamilyManageCallbacks; the claim action opens the
    // invite screen for that member.
    FamilyManageScreen(
        family = f,
        invites = invites.active,
        callbacks = FamilyManageCallbacks(
            onBack = { nav.popBackStack() },
            onRename = RenameProfile(vm),
            onAddKid = AddProfile(vm),
            onSetRole = { member, role -> vm.setRole(member.id, role) },
            onRemove = { member -> vm.remove(member.id) },
            onEditKid = { member, patch -> vm.editKid(member.id, patch) },
            onInviteClaim = { member -> nav.navigate(InviteRoute(member.id)) },
            onEditMe = { nav.navigate(ProfileRoute) },
            onShareInvite = { invitation -> ShareText.send(context, invitesVm.shareText(shareTemplate, invitation)) },
            onRevokeInvite = { invitation -> invitesVm.revoke(invitation.id) },
            onTakePhoto = { member -> photoFor = member.id; photos.take() },
            onChoosePhoto = { member -> photoFor = member.id; photos.choose() },
            onSetSchool = { member, code -> vm.setSchool(member.id, code) },
            onRemovePhoto = { member -> vm.removePhoto(member.id) },
            readTimetable = ReadTimetable(vm)::invoke,
        ),
        photoBusy = photoBusy,
    )
}

@Composable
private fun InviteDestination(nav: NavHostController, family: TodayViewModel, route: InviteRoute) {
    val context = LocalContext.current
    val vm: InviteViewModel = hiltViewModel()
    val state by vm.state.collectAsStateWithLifecycle()
    val members by family.family.collectAsStateWithLifecycle()
    val shareTemplate = stringResource(R.string.invite_share_text)
    var addKid by remember { mutableStateOf(false) }
    // claimName is the display name of the member the invite claims, or null for a plain invite or
    // an id not found.
    InviteScreen(
        claimName = route.memberId?.let { id -> members?.members?.firstOrNull { it.id == id }?.displayName },
        state = state,
        onCreate = { role -> vm.create(role, route.memberId) },
        onShare = { ShareText.send(context, vm.shareText(shareTemplate)) },
        onDone = { nav.popBackStack() },
        onAddKidInstead = if (route.memberId == null) ({ addKid = true }) else null,
    )
    // Adding a kid instead is offered only for plain invites. Saving adds the kid, closes the
    // dialog and leaves the invite screen.
    if (addKid) {
        AddKidDialog(onDismiss = { addKid = false }, onSave = { name, birthday ->
            family.addKid(name, birthday)
            addKid = false
            nav.popBackStack()
        })
    }
}

@Composable
private fun PlaceEditorDestination(nav: NavHostController) {
    // The place editor state drives the screen; a MoneyViewModel is fetched only to show the
    // place's money details.
    val vm: PlaceEditorViewModel = hiltViewModel()
    val money: MoneyViewModel = hiltViewModel()
    val state = vm.state.collectAsStateWithLifecycle()
    val moneyState by money.state.collectAsStateWithLifecycle()
    // Leaving after a save is driven by the saved flag, not by the save callback.
    LaunchedEffect(state.value.saved) { popBackStackIfSaved(nav, state) }
    val s = state.value
    // Delete is offered only for a place that already has an id, so a new place cannot be deleted.
    PlaceEditorScreen(
        state = s,
        // Kuala Lumpur until a spot is known, as the other maps start.
        start = LatLng(s.lat ?: 3.139, s.lng ?: 101.6869),
        onBack = { nav.popBackStack() },
        onName = PlaceEditorSetName(vm),
        onKind = PlaceEditorSetKind(vm),
        onDefault = PlaceEditorSetDefault(vm),
        onLocate = PlaceEditorLocateMe(vm),
        onSave = PlaceEditorSave(vm),
        onDelete = if (s.id != null) PlaceEditorDelete(vm) else null,
        onSearch = PlaceEditorSearch(vm),
        onPick = PickPlaceHit(vm),
        onCloseResults = PlaceEditorCloseResults(vm),
        money = PlaceMoneyInfo.of(moneyState.month, s.id),
    )
}

@Composable
private fun EventDestination(nav: NavHostController, entry: NavBackStackEntry) {
    // The context is used for sharing, directions and the close task.
    val context = LocalContext.current
    val route = entry.toRoute<EventRoute>()
    val vm: EventViewModel = hiltViewModel()
    val state = vm.state.collectAsStateWithLifecycle()
    // Both strings are resolved here so the callbacks and share text can use them.
    val offline = stringResource(R.string.money_offline_try)
    val allDay = stringResource(R.string.cal_all_day)
    val is24 = is24Hour()
    // Keyed on the route, the view model is started with the event and occurrence from the route.
    LaunchedEffect(route, block = StartEventTask(vm, route))
    // When gone changes, the close task reads the current state and leaves the screen.
    LaunchedEffect(state.value.gone, block = CloseEventTask(nav, context, state))
    val s = state.value
    val o = s.occurrence
    // Marking a pay item done also pushes the Money route; this bypasses select, so Money is
    // stacked on top of the event instead of being switched to as a tab.
    EventScreen(
        occurrence = o,
        members = s.members,
        places = s.places,
        me = s.me,
        onBack = { nav.popBackStack() },
        onEdit = { scope -> nav.navigate(EventEditorRoute(route.eventId, route.occurrence, scope)) },
        onDelete = { scope -> vm.delete(scope, offline) { nav.popBackStack() } },
        onOpenPlace = { placeId -> nav.navigate(PlaceEditorRoute(placeId)) },
        error = s.error,
        onDone = { item, done -> vm.markDone(item, done, offline); if (done && item.kind == PrepKind.PAY) nav.navigate(MoneyRoute) },
        onSavePrepare = { items -> vm.savePrepare(items, offline) },
        onAddAgain = { uuid -> vm.addAgain(uuid, offline) },
        onShare = { o?.let { ShareText.send(context, ShareText.event(it, s.members, APP_LINK_BASE, is24, allDay)) } },
        onOpenMap = {
            val pin = o?.pin
            if (o != null && pin != null) nav.navigate(EventMapRoute(pin.first, pin.second, o.title, o.placeText))
        },
        onDirections = { o?.pin?.let { openDirections(context, it.first, it.second) } },
        onPack = { item, packed -> vm.markPacked(item, packed, offline) },
    )
}

@Composable
private fun EventEditorDestination(nav: NavHostController, requests: NavRequests, entry: NavBackStackEntry) {
    // The context is read once to fetch the copied notice.
    val context = LocalContext.current
    // The route tells the editor whether it edits an event, which scope, which day, and whether it
    // came from a share or a notice.
    val route = entry.toRoute<EventEditorRoute>()
    val vm: EventEditorViewModel = hiltViewModel()
    val draft by vm.draft.collectAsStateWithLifecycle()
    val members by vm.members.collectAsStateWithLifecycle()
    val places by vm.places.collectAsStateWithLifecycle()
    val saving by vm.saving.collectAsStateWithLifecycle()
    val error by vm.error.collectAsStateWithLifecycle()
    val done by vm.done.collectAsStateWithLifecycle()
    val lists by vm.lists.collectAsStateWithLifecycle()
    val shownListId by vm.shownListId.collectAsStateWithLifecycle()
    val remembered by vm.remembered.collectAsStateWithLifecycle()
    val askShoppingList by vm.askShoppingList.collectAsStateWithLifecycle()
    val clash by vm.clash.collectAsStateWithLifecycle()
    val offline = stringResource(R.string.money_offline_try)
    // Shared text or a shared file is taken once, by the editor it opened.
    val initialPaste = remember { if (route.fromShare) requests.takePaste() else null }
    // Like the pasted text, a shared file is taken once per entry.
    val initialFile = remember { if (route.fromShare) requests.takeFile() else null }
    // The copied notice is read once, when the editor enters composition.
    val copied = remember { CopiedNotice.read(context) }
    // Keyed on the route, the view model is started once with these arguments.
    LaunchedEffect(route, block = StartEventEditor(vm, route)::invoke)
    // Saved: the plan shows the event's day, and the editor closes.
    LaunchedEffect(done) {
        // done is non-null only after a save.
        if (done != null) {
            // The event's start date is handed to the plan through showDay before the editor
            // closes, and PlanDestination picks it up.
            draft?.let { requests.showDay.value = it.start.toLocalDate() }
            PopBackStackTask(nav)(this)
        }
    }
    // Nothing is drawn until the draft exists.
    val d = draft ?: return
    EventEditorScreen(
        draft = d,
        members = members,
        places = places,
        scope = route.scope,
        editing = route.eventId != null,
        saving = saving,
        error = error,
        onChange = ChangeEventDraft(vm),
        onSave = { vm.save(offline) },
        onBack = { nav.popBackStack() },
        lists = lists,
        shownListId = shownListId,
        remembered = remembered,
        askShoppingList = askShoppingList,
        onFamilyList = SetFamilyList(vm),
        onNewList = EventNewListRef(vm),
        onOpenPin = { nav.navigate(EventPinRoute) },
        onRemovePin = EventRemovePinRef(vm),
        initialPaste = initialPaste,
        startChoosing = route.notice,
        clash = clash,
        copied = copied,
        alreadyInCalendar = EventAlreadyInCalendarRef(vm),
        initialFile = initialFile,
        readNotice = EventReadNoticeRef(vm),
        onSaveMany = { drafts -> vm.saveMany(drafts, offline) },
        changeOffers = ChangeOffers(vm)::invoke,
        onApplyChange = { offer -> vm.applyChange(offer, offline) },
        reportNotice = ReportNotice(vm)::invoke,
    )
}

@Composable
private fun ListDestination(nav: NavHostController, listId: Long) {
    // The context is used for the failure toasts.
    val context = LocalContext.current
    val vm: ListViewModel = hiltViewModel()
    val state by vm.state.collectAsStateWithLifecycle()
    // Places start as an empty list until the flow sends a first value.
    val places by vm.places.collectAsStateWithLifecycle(emptyList())
    // The scope lets the list be popped from the delete callback.
    val scope = rememberCoroutineScope()
    var newShop by remember { mutableStateOf(false) }
    // Keyed on the list id, the list is loaded once per id.
    LaunchedEffect(listId, block = StartListTask(vm, listId))
    // This one helper is shared by rename, places and delete: it toasts only on false.
    val failed: (Boolean) -> Unit = { ok ->
        if (!ok) Toast.makeText(context, R.string.error_generic, Toast.LENGTH_SHORT).show()
    }
    // After a successful delete the list is popped in a coroutine. A failed one shows the generic
    // error.
    ListScreen(
        state = state,
        onBack = { nav.popBackStack() },
        onTick = ListTickRef(vm),
        onAdd = ListAddRef(vm),
        onQuery = ListQueryRef(vm),
        onClear = ListClearDoneRef(vm),
        onSaveTask = ListSaveTaskRef(vm),
        onDeleteItem = ListViewModelDeleteFunction(vm),
        onRename = { name, emoji -> vm.rename(name, emoji, failed) },
        onDeleteList = { vm.deleteList { ok -> if (ok) scope.launch { nav.popBackStack() } else failed(false) } },
        onGone = {
            // A list deleted elsewhere closes, telling the user when a link led nowhere.
            if (state.missing) Toast.makeText(context, R.string.link_not_found, Toast.LENGTH_LONG).show()
            nav.popBackStack()
        },
        onOpenEvent = { e -> nav.navigate(EventRoute(e.eventId, e.occurrence)) },
        onShare = {
            ShareText.send(context, ShareText.list(state.name, state.emoji, state.open.map { it.text }, listId, APP_LINK_BASE))
        },
        places = places,
        onPlaces = { ids -> vm.setPlaces(ids, failed) },
        onAddShop = { newShop = true },
    )
    // The new shop's place id is appended to the list's places, for example [3, 7] with 9 gives
    // [3, 7, 9]. A shop without a place id is not added.
    AddShopHost(
        open = newShop,
        onShop = { shop -> shop.placeId?.let { vm.setPlaces(state.placeIds + it, failed) } },
        onClose = { newShop = false },
    )
}

/** Opens [url] in the browser; nothing happens when no app takes it. */
private fun openUrl(context: android.content.Context, url: String) {
    // runCatching absorbs the error thrown when no app handles the intent, so nothing happens.
    runCatching {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context passed in is not an
        // activity.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** Directions to a point in the phone's maps app. */
private fun openDirections(context: android.content.Context, lat: Double, lng: Double) {
    // The coordinates go into the URL as Kotlin prints the doubles, for example 10.0 and 20.5 give
    // destination=10.0,20.5.
    openUrl(context, "https://www.google.com/maps/dir/?api=1&destination=$lat,$lng")
}
