package io.github.cydaro.homebase

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import io.github.cydaro.homebase.data.auth.AuthRepository
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.invite.InviteCode
import io.github.cydaro.homebase.data.invite.PendingInvite
import io.github.cydaro.homebase.data.location.RealtimeClient
import io.github.cydaro.homebase.data.location.SharingController
import io.github.cydaro.homebase.data.location.SharingSettings
import io.github.cydaro.homebase.data.places.PlacesRepository
import io.github.cydaro.homebase.data.sos.SosRepository
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.location.LocationPermissions
import io.github.cydaro.homebase.location.LocationService
import io.github.cydaro.homebase.location.SharingRestart
import io.github.cydaro.homebase.location.geofence.GeofenceSync
import io.github.cydaro.homebase.ui.money.AmountPrivacy
import io.github.cydaro.homebase.ui.money.MoneyGate
import io.github.cydaro.homebase.ui.money.ProvideAmountPrivacy
import io.github.cydaro.homebase.ui.nav.HomebaseNavHost
import io.github.cydaro.homebase.ui.nav.NavRequests
import io.github.cydaro.homebase.ui.share.ShareLink
import io.github.cydaro.homebase.ui.start.AppStartViewModel
import io.github.cydaro.homebase.ui.theme.HomebaseTheme
import io.github.cydaro.homebase.ui.theme.ThemePref
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Entry activity that routes launch and new intents into NavRequests and PendingInvite, and ties
 * places, geofence and sharing restarts to each start.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject lateinit var pendingInvite: PendingInvite
    @Inject lateinit var navRequests: NavRequests
    @Inject lateinit var realtime: RealtimeClient
    // Refreshed on every family change while the activity is started.
    @Inject lateinit var places: PlacesRepository
    @Inject lateinit var families: FamilyRepository
    @Inject lateinit var geofences: GeofenceSync
    // Used on start to resume a due pause, flush queued SOS presses and restart location sharing.
    @Inject lateinit var sharingController: SharingController
    @Inject lateinit var sosRepo: SosRepository
    @Inject lateinit var sharingSettings: SharingSettings
    // authRepo supplies the cached family for the shopping shortcut; amountPrivacy observes the process lifecycle.
    @Inject lateinit var authRepo: AuthRepository
    @Inject lateinit var amountPrivacy: AmountPrivacy
    private var placesWatch: Job? = null
    private val appStart: AppStartViewModel by viewModels()

    // Wrap the base so resources resolve in the user's chosen language.
    override fun attachBaseContext(newBase: Context) =
        super.attachBaseContext(AppLanguage.wrap(newBase))

    override fun onStop() {
        // Ends the family watch while stopped; the next onStart launches a new one.
        placesWatch?.cancel()
        super.onStop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Install the system splash before super.onCreate and drop it as soon as it exits.
        val screen = installSplashScreen()
        super.onCreate(savedInstanceState)
        screen.setOnExitAnimationListener { provider -> provider.remove() }
        // Route the launch intent only when LaunchIntent says this start should handle it.
        if (LaunchIntent.shouldHandle(savedInstanceState != null, intent?.flags ?: 0)) handleInviteLink(intent)
        // Edge-to-edge with transparent system bars; the in-app theme decides light or dark bar icons.
        val systemBars = if (ThemePref.isDark(this))
            SystemBarStyle.dark(Color.TRANSPARENT) else SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
        enableEdgeToEdge(statusBarStyle = systemBars, navigationBarStyle = systemBars)
        // Amount privacy follows the whole process lifecycle, not a single composition.
        ProcessLifecycleOwner.get().lifecycle.addObserver(amountPrivacy.lifecycleObserver)
        setContent {
            ProvideAmountPrivacy(amountPrivacy) {
                HomebaseTheme {
                    HomebaseNavHost(appStart = appStart, pendingInvite = pendingInvite, navRequests = navRequests, realtime = realtime)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Place observation is scoped to the foreground: started here, cancelled in onStop.
        placesWatch?.cancel()
        placesWatch = lifecycleScope.launch {
            // Only a change of family id triggers a refresh, and a null id is dropped after the
            // dedupe. So a family going A, null, A refreshes A twice, while repeated emissions of
            // A with other fields changed do not refresh.
            families.family
                .map { it?.id }
                .distinctUntilChanged()
                .filterNotNull()
                .collect {
                    places.refresh()
                    // A geofence sync failure is swallowed so it does not end this collector and
                    // stop later refreshes.
                    runCatching { geofences.sync() }
                }
        }
        // This job is not kept in placesWatch, so onStop does not cancel it; it runs once per
        // start.
        lifecycleScope.launch {
            // Must run before paused is read below, so a pause that has come due is already
            // cleared when deciding whether to restart sharing.
            sharingController.resumeIfDue(System.currentTimeMillis())
            // A failed flush is swallowed so the sharing restart below still runs.
            runCatching { sosRepo.flush() }
            // Start the location service if sharing is on, not paused and background location is allowed.
            val enabled = sharingSettings.enabled.first()
            val paused = sharingSettings.paused.first()
            val bgGranted = LocationPermissions.backgroundGranted(this@MainActivity)
            if (SharingRestart.shouldStart(enabled, paused, bgGranted)) {
                LocationService.send(this@MainActivity, "homebase.location.START")
            }
        }
    }

    // Intents delivered to the running activity are routed the same way as the launch intent.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleInviteLink(intent)
    }

    // Routes VIEW links (invites and share links), shared text/files, and trusted in-app intents
    // carrying the `open` extras below.
    private fun handleInviteLink(incoming: Intent?) {
        // VIEW links are matched only against this host.
        val appHost = Uri.parse("https://app.example/").host.orEmpty()
        // A VIEW intent offers the invite and the share link from the same data string, then
        // returns. It never reaches the shared-content or in-app handling below.
        if (incoming?.action == Intent.ACTION_VIEW) {
            InviteCode.fromLink(incoming.dataString, appHost)
                ?.let(pendingInvite::offer)
            ShareLink.parse(incoming.dataString, appHost)?.let { navRequests.openLink.value = it }
            return
        }
        // The first match wins: shared text is checked before a shared file, and either one ends
        // handling.
        ShareLink.sharedText(incoming)?.let { navRequests.sharedText.value = it; return }
        ShareLink.sharedFile(incoming)?.let { navRequests.sharedFile.value = it; return }
        // Every `open` extra and id below is read only from intents InAppIntent accepts.
        if (!InAppIntent.trusted(incoming)) return
        if (incoming?.getStringExtra(EXTRA_OPEN) == OPEN_MAP) {
            // Optionally focus a member on the map; ids of 0 or below mean none.
            val memberId = incoming.getLongExtra(EXTRA_OPEN_MEMBER, -1L).takeIf { it > 0 }
            memberId?.let { navRequests.focusMember.value = it }
            navRequests.openMap.value = true
        }
        // Quick actions are passed on only for the known set of values.
        incoming?.getStringExtra(EXTRA_OPEN)
            ?.takeIf { it in setOf(OPEN_PASTE, OPEN_CHECKIN, OPEN_ADD_ITEM, OPEN_SOS) }
            ?.let { navRequests.quick.value = it }
        if (incoming?.getStringExtra(EXTRA_OPEN) == OPEN_PLAN) navRequests.openPlan.value = true
        // An event link needs both the event id and its occurrence key.
        val eventId = incoming?.getLongExtra(EXTRA_OPEN_EVENT_ID, -1L) ?: -1L
        val eventKey = incoming?.getStringExtra(EXTRA_OPEN_OCCURRENCE)
        if (eventId > 0 && eventKey != null) navRequests.openLink.value = ShareLink.Event(eventId, eventKey)
        val listId = incoming?.getLongExtra(EXTRA_OPEN_LIST_ID, -1L) ?: -1L
        // The checks below are independent, and later openLink writes replace earlier ones. An
        // intent with both an event and a list id opens the list, and OPEN_SHOPPING overrides both
        // when a shopping list id is known.
        if (listId > 0) navRequests.openLink.value = ShareLink.List(listId)
        val visitId = incoming?.getLongExtra(EXTRA_OPEN_VISIT_ID, -1L) ?: -1L
        if (visitId > 0) navRequests.openVisit.value = visitId
        // The money month is set only when MoneyGate.month returns a value for the extra.
        MoneyGate.month(incoming?.getStringExtra(EXTRA_OPEN_MONEY_MONTH))?.let { navRequests.openMoney.value = it }
        if (incoming?.getStringExtra(EXTRA_OPEN) == OPEN_SHOPPING) {
            // Use the loaded family, or the cached one from the last sign-in.
            val family = families.family.value ?: authRepo.cachedMe()?.family
            // Nothing is opened if neither source has a family or the family has no shopping list.
            family?.shoppingListId?.let { navRequests.openLink.value = ShareLink.List(it) }
        }
        if (incoming?.getStringExtra(EXTRA_OPEN) == OPEN_UPDATE) {
            // Sets both flags: an update check is requested and settings are opened to show it.
            navRequests.checkUpdate.value = true
            navRequests.openSettingsForUpdate.value = true
        }
    }

    // Intent extra keys and `open` values handled by handleInviteLink.
    companion object {
        const val EXTRA_OPEN_LIST_ID = "homebase.open_list_id"
        const val EXTRA_OPEN_EVENT_ID = "homebase.open_event_id"
        const val EXTRA_OPEN_VISIT_ID = "homebase.open_visit_id"
        const val EXTRA_OPEN_MONEY_MONTH = "homebase.open_money_month"
        const val EXTRA_OPEN_MEMBER = "homebase.open_member"
        const val EXTRA_OPEN = "open"
        const val OPEN_MAP = "map"
        const val OPEN_PLAN = "plan"
        const val OPEN_SHOPPING = "shopping"
        const val OPEN_UPDATE = "update"
        const val OPEN_PASTE = "paste"
        const val OPEN_CHECKIN = "checkin"
        const val OPEN_ADD_ITEM = "add_item"
        const val OPEN_SOS = "sos"
        const val EXTRA_OPEN_OCCURRENCE = "homebase.open_occurrence"
    }
}
