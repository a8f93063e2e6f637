package io.github.cydaro.homebase

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.CalendarContract
import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.Uri
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import dagger.hilt.android.HiltAndroidApp
import io.github.cydaro.homebase.data.auth.LeftBehind
import io.github.cydaro.homebase.data.auth.Session
import io.github.cydaro.homebase.data.calendar.BusySync
import io.github.cydaro.homebase.data.calendar.PhoneCalendarPrefs
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.location.HomebaseDatabase
import io.github.cydaro.homebase.data.location.LocationsRepository
import io.github.cydaro.homebase.data.location.RealtimeClient
import io.github.cydaro.homebase.data.location.RealtimeLifetime
import io.github.cydaro.homebase.data.location.SharingController
import io.github.cydaro.homebase.data.money.MoneyRepository
import io.github.cydaro.homebase.data.offline.OfflineCache
import io.github.cydaro.homebase.data.places.ActivityRepository
import io.github.cydaro.homebase.data.places.PendingPlaceEventDao
import io.github.cydaro.homebase.data.places.PlaceDao
import io.github.cydaro.homebase.data.places.PlacesRepository
import io.github.cydaro.homebase.data.plan.EventRepository
import io.github.cydaro.homebase.data.plan.ListOutbox
import io.github.cydaro.homebase.data.plan.ListRepository
import io.github.cydaro.homebase.data.plan.PrepareMemory
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.push.NotificationChannels
import io.github.cydaro.homebase.push.ReminderAlarms
import io.github.cydaro.homebase.ui.today.TodayPlan
import io.github.cydaro.homebase.ui.widget.HomebaseWidget
import io.github.cydaro.homebase.ui.widget.WidgetTriggers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/**
 * Application entry point. Registers notification channels, starts the list
 * outbox, and keeps the reminder alarms, the home-screen widget, the
 * phone-busy mirror and the realtime stream current over the app's lifetime.
 */
@HiltAndroidApp
class HomebaseApp : Hilt_HomebaseApp(), SingletonImageLoader.Factory {

    @Inject lateinit var session: Session
    @Inject lateinit var leftBehind: LeftBehind
    @Inject lateinit var families: FamilyRepository
    @Inject lateinit var realtime: RealtimeClient
    @Inject lateinit var events: EventRepository
    @Inject lateinit var http: OkHttpClient
    @Inject lateinit var lists: ListRepository
    @Inject lateinit var locations: LocationsRepository
    @Inject lateinit var money: MoneyRepository

    @Inject lateinit var prepareMemory: PrepareMemory
    @Inject lateinit var places: PlaceDao
    @Inject lateinit var placesRepo: PlacesRepository
    @Inject lateinit var activity: ActivityRepository

    // The phone-busy mirror.
    @Inject lateinit var busySync: BusySync
    @Inject lateinit var phoneCalendarPrefs: PhoneCalendarPrefs

    // The shared lists' offline outbox.
    @Inject lateinit var listOutbox: ListOutbox

    @Inject lateinit var offline: OfflineCache

    @Inject lateinit var sharing: SharingController
    @Inject lateinit var database: HomebaseDatabase

    @Inject lateinit var placeEvents: PendingPlaceEventDao

    // Routes Coil's network image loads through the app's shared OkHttp client.
    override fun newImageLoader(context: Context): ImageLoader =
        ImageLoader.Builder(context)
            .components {
                add(OkHttpNetworkFetcherFactory(callFactory = { http }), Uri::class)
            }
            .build()

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context in the chosen app language before any
        // resources are resolved.
        super.attachBaseContext(AppLanguage.wrap(newBase))
    }

    /**
     * SupervisorJob keeps the long-lived collectors apart: if one of them fails, the others in
     * this scope keep running.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        // super.onCreate() has to come first: Hilt fills the @Inject fields there, so touching any
        // of them before this line throws an uninitialized-lateinit error.
        super.onCreate()
        // Channels are created before any other startup step.
        NotificationChannels.create(this)
        listOutbox.start()

        scope.launch {
            // Signed out: stop any running share and wipe what this device keeps of the family.
            // The database stays open for the next sign-in (a closed Room database can't be used
            // again).
            FilteredFlow(session.token).collect(ClearAllCollector(this, this@HomebaseApp))
        }

        scope.launch { scheduleReminderAlarms() }

        scope.launch { keepWidgetFresh() }

        scope.launch { keepBusyFresh() }

        scope.launch {
            RealtimeLifetime.watch(
                session.token,
                families.family.map { it?.id },
                realtime::disconnect,
            )
        }
    }

    // The phone-busy mirror: re-syncs whenever the session, the calendar
    // preferences, the family or a phone calendar changes.
    @OptIn(FlowPreview::class)
    private suspend fun keepBusyFresh() {
        val calendarChanges = MutableStateFlow(0)
        // Calendar change callbacks are delivered on the main thread.
        val handler = Handler(Looper.getMainLooper())
        val observer =
            object : ContentObserver(handler) {
                override fun onChange(selfChange: Boolean) {
                    // Each change bumps a counter rather than setting a fixed value, because a
                    // StateFlow drops a value equal to the current one. For example, 3 becomes 4
                    // and still triggers the combine.
                    calendarChanges.value += 1
                }
            }
        var observing = false
        // distinctUntilChanged stops a family update that keeps the same id from starting another
        // sync.
        val familyIds = families.family.map { it?.id }.distinctUntilChanged()
        combine(
            session.token,
            phoneCalendarPrefs.changes,
            calendarChanges,
            familyIds,
        ) { token, _, _, familyId -> token to familyId }
            .debounce(30_000)
            .collect { (token, familyId) ->
                // The calendar observer is registered once, on the first sync.
                if (!observing) {
                    // With true, changes to any URI below Events.CONTENT_URI also reach the
                    // observer. The observing flag keeps this to a single registration.
                    contentResolver.registerContentObserver(CalendarContract.Events.CONTENT_URI, true, observer)
                    observing = true
                }
                // The token may be null here, and it is passed through as is.
                busySync.sync(token, familyId)
            }
    }

    // The home-screen widget: reload it whenever something it shows changes.
    @OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
    private suspend fun keepWidgetFresh() {
        // The clock moves the widget's days on once a minute.
        val days = TodayPlan.days(keepWidgetDays())
        WidgetTriggers
            .changes(
                days.flatMapLatest { occurrencesOn(it) },
                lists.lists,
                families.family,
                session.token,
                days.flatMapLatest { duesOn(it) },
                locations.locations,
            )
            // Coalesces bursts of changes into a single repaint.
            .debounce(300)
            .collect { HomebaseWidget.refresh(this@HomebaseApp) }
    }

    // On-device reminders: recompute the alarm set whenever plans, the
    // family, its places or the clock change, and hand it to the reminder
    // scheduler, debounced so a burst of changes schedules only once.
    @OptIn(FlowPreview::class)
    private suspend fun scheduleReminderAlarms() {
        // A tick every minute recomputes time-based alarms even when no data has changed.
        val ticks =
            flow {
                while (true) {
                    emit(Unit)
                    delay(60_000)
                }
            }
        ReminderAlarms
            .plans(
                ticks,
                events::occurrences,
                families.family.map { it?.id },
                placesRepo.places.map { places -> places.associateBy { it.id } },
            )
            .debounce(2_000)
            .collect { alarms ->
                // Alarm (re)scheduling is best-effort and must never take the
                // app down.
                runCatching { ReminderAlarms.schedule(this@HomebaseApp, alarms) }
            }
    }
}
