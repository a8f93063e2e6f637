package io.github.cydaro.homebase.data.location

import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.PrivateChannelEventListener
import com.pusher.client.channel.PusherEvent
import com.pusher.client.connection.ConnectionEventListener
import com.pusher.client.connection.ConnectionState
import com.pusher.client.connection.ConnectionStateChange
import com.pusher.client.util.HttpChannelAuthorizer
import dagger.Lazy
import io.github.cydaro.homebase.data.auth.RemovalNotices
import io.github.cydaro.homebase.data.auth.Session
import io.github.cydaro.homebase.data.family.FamilyEvents
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.money.MoneyLive
import io.github.cydaro.homebase.data.money.MoneyRepository
import io.github.cydaro.homebase.data.net.apiCall
import io.github.cydaro.homebase.data.places.ActivityRepository
import io.github.cydaro.homebase.data.places.PlacesRepository
import io.github.cydaro.homebase.data.plan.EventLive
import io.github.cydaro.homebase.data.plan.EventRepository
import io.github.cydaro.homebase.data.plan.ListLive
import io.github.cydaro.homebase.data.plan.ListRepository
import io.github.cydaro.homebase.data.sos.SosRepository
import io.github.cydaro.homebase.location.geofence.GeofenceSync
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Live family updates over a Pusher-protocol socket. Live events feed the repositories; on
 * (re)connect a REST refresh backfills locations missed while the socket was down.
 */
@Singleton
class RealtimeClient
    @Inject
    constructor(
        private val api: LocationApi,
        private val session: Session,
        private val locations: LocationsRepository,
        private val json: Json,
        private val familyEvents: FamilyEvents,
        private val families: FamilyRepository,
        private val places: PlacesRepository,
        private val activity: ActivityRepository,
        private val geofences: Lazy<GeofenceSync>,
        private val sos: Lazy<SosRepository>,
        private val lists: Lazy<ListRepository>,
        private val events: Lazy<EventRepository>,
        private val money: Lazy<MoneyRepository>,
        private val removals: RemovalNotices,
    ) {
        private var pusher: Pusher? = null
        private var familyId: Long? = null
        // SupervisorJob keeps one failed refresh from cancelling the rest. `disconnect()` cancels
        // only `connecting`, never this scope, so work launched before a disconnect still runs.
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        // The in-flight handshake; cleared together with `pusher` and `familyId` by `disconnect()`.
        private var connecting: Job? = null

        // The channel epoch the socket joined on, so an authentication failure can tell whether the
        // family's channel names have moved since.
        @Volatile
        private var joinedEpoch = 0

        // Throttle for the epoch re-check triggered by an authentication failure.
        private val epochRecheck = EpochRecheck()

        // Who may still connect, and in what order. A socket built after cancellation would subscribe
        // to the family channel nobody wants — watching a family you have left.
        private val gate = ConnectGate()

        @Synchronized
        fun connect(familyId: Long) {
            // Already connected, or connecting, to this family: nothing to do.
            val alive = pusher != null || connecting?.isActive == true
            // Only a live socket or a running handshake for the same family short-circuits.
            // Anything else, including another family's socket, is torn down first.
            if (alive && this.familyId == familyId) return
            disconnect()
            // Must follow `disconnect()`, which nulls `familyId`; swapping the two would lose the
            // id.
            this.familyId = familyId

            // Tie everything after the IO hop to THIS call: if the user switches or leaves before
            // it lands, we must not go on to build a subscription.
            val stamp = gate.begin()

            connecting =
                scope.launch {
                    // If either lookup fails the job just ends with `pusher` still null, so a
                    // later `connect` for the same family sees nothing alive and tries again.
                    val info = apiCall { api.realtime() }.getOrNull() ?: return@launch
                    val token = session.peek() ?: return@launch
                    // The network call above can outlast a `disconnect()` or a newer `connect()`,
                    // so re-check before building anything.
                    if (!gate.stillWanted(stamp)) return@launch

                    // Channel authorisation goes through the backend with the session's bearer token.
                    val auth = HttpChannelAuthorizer("https://backend.example/api/broadcasting/auth")
                    auth.setHeaders(mapOf("Authorization" to "Bearer $token", "Accept" to "application/json"))

                    // Check the advertised endpoint against the API base before the socket is built;
                    // cleartext is not allowed.
                    val target =
                        RealtimeTarget.check(info, "https://backend.example/".toHttpUrl(), false)
                            ?: return@launch

                    val options =
                        PusherOptions()
                            .setHost(target.host)
                            // Both ports are set: the client reads `wsPort` when TLS is off and
                            // `wssPort` when it is on.
                            .setWsPort(target.port)
                            .setWssPort(target.port)
                            .setUseTLS(target.tls)
                            .setChannelAuthorizer(auth)

                    val socket = Pusher(info.key, options)
                    synchronized(gate) {
                        // Publish the socket only if this call is still wanted; `disconnect()`
                        // cancels the gate under the same lock.
                        if (!gate.stillWanted(stamp)) return@launch
                        pusher = socket
                    }
                    // Recorded only after the socket is published, so `recheckNames` compares
                    // against the epoch of the socket actually in `pusher`.
                    joinedEpoch = info.channelEpoch

                    // On (re)connect, backfill locations missed while the socket was down.
                    socket.connect(
                        object : ConnectionEventListener {
                            override fun onConnectionStateChange(change: ConnectionStateChange) {
                                if (change.currentState == ConnectionState.CONNECTED) {
                                    // Fires on every transition into CONNECTED, including
                                    // automatic reconnects, since all states are listened to.
                                    scope.launch { locations.refresh() }
                                }
                            }

                            override fun onError(
                                message: String?,
                                code: String?,
                                e: Exception?,
                            ) {
                            }
                        },
                        ConnectionState.ALL,
                    )

                    // Only the event names listed here are bound to `listener`, so a new branch in
                    // `onEvent` also needs its name added to this list.
                    socket.subscribePrivate(
                        // The family's channel, named for the epoch the API returned (see LiveChannelNames).
                        LiveChannelNames.family(familyId, info.channelEpoch),
                        listener,
                        LOCATION_UPDATED,
                        SHARING_CHANGED,
                        PLACES_CHANGED,
                        PLACE_EVENT,
                        CHECKIN,
                        LOW_BATTERY,
                        SOS_STARTED,
                        SOS_ENDED,
                        MEMBER_REMOVED,
                        "list.changed",
                        "events.changed",
                        "money.changed",
                    )

                    // A leave that landed while we were subscribing: tear this socket down again and
                    // release it, unless a newer one has already taken its place.
                    synchronized(gate) {
                        if (!gate.stillWanted(stamp)) {
                            runCatching { socket.disconnect() }
                            if (pusher === socket) pusher = null
                        }
                    }
                }
        }

        private val listener =
            object : PrivateChannelEventListener {
                override fun onEvent(event: PusherEvent) {
                    // A payload that fails to decode is dropped here rather than thrown back into
                    // the socket's callback. Names with no branch fall through silently.
                    runCatching {
                        when (event.eventName) {
                            LOCATION_UPDATED -> locations.apply(json.decodeFromString(LocationEvent.serializer(), event.data))
                            SHARING_CHANGED -> {
                                val ev = json.decodeFromString(SharingEvent.serializer(), event.data)
                                locations.apply(ev)
                                val myId = families.family.value?.myMemberId
                                if (refreshesFamily(ev.memberId, myId)) familyEvents.changed()
                            }
                            // The family's places changed: refresh the list and re-arm the geofences.
                            PLACES_CHANGED ->
                                scope.launch {
                                    places.refresh()
                                    runCatching { geofences.get().sync() }
                                }
                            PLACE_EVENT -> {
                                activity.changed()
                                scope.launch { runCatching { locations.refresh() } }
                            }
                            LOW_BATTERY -> activity.changed()
                            CHECKIN -> activity.changed()
                            SOS_STARTED, SOS_ENDED -> {
                                activity.changed()
                                scope.launch { runCatching { sos.get().refresh() } }
                            }
                            // Someone removed a member. If it was me, this socket is scoped to a family
                            // I'm no longer in; otherwise rejoin under the new membership.
                            MEMBER_REMOVED -> {
                                val myId = families.family.value?.myMemberId
                                when (MemberRemoved.action(event.data, myId, json)) {
                                    MemberRemoved.Action.SignOut -> {
                                        // Capture why we left BEFORE the refetch clears the state.
                                        val notice = MemberRemoved.notice(families.family.value)
                                        // The refreshes below still run after this, because
                                        // `disconnect()` does not cancel `scope`.
                                        disconnect()
                                        // The family change then reaches the open app, whose start
                                        // moves on to the removal notice.
                                        scope.launch {
                                            notice?.let { runCatching { removals.record(it.memberId, it.familyName) } }
                                            runCatching { families.refresh() }
                                            familyEvents.changed()
                                        }
                                    }
                                    MemberRemoved.Action.Reconnect -> {
                                        // Read before `disconnect()`, which nulls `familyId`.
                                        // Reconnecting to the same id works only because that
                                        // clearing makes `connect` stop treating it as alive.
                                        val fid = familyId
                                        disconnect()
                                        fid?.let { connect(it) }
                                        familyEvents.changed()
                                    }
                                }
                            }
                            // Refresh the changed list's body and the lists overview.
                            "list.changed" -> {
                                val myId = families.family.value?.myMemberId
                                // A null id means this change needs no refresh.
                                val listId = ListLive.listToRefresh(event.data, myId, json)
                                if (listId != null) {
                                    scope.launch {
                                        runCatching {
                                            // Both calls share one `runCatching`, so if the list
                                            // refresh throws, the overview refresh is skipped.
                                            lists.get().refresh(listId)
                                            lists.get().refresh()
                                        }
                                    }
                                }
                            }
                            "events.changed" -> {
                                val myId = families.family.value?.myMemberId
                                if (EventLive.shouldRefresh(event.data, myId, json)) {
                                    scope.launch { runCatching { events.get().refreshLoaded() } }
                                }
                            }
                            "money.changed" -> {
                                val myId = families.family.value?.myMemberId
                                if (MoneyLive.shouldRefresh(event.data, myId, json)) {
                                    scope.launch {
                                        // Balances AND the caller's settlements may have moved.
                                        runCatching { families.refresh() }
                                        runCatching { money.get().refreshCurrent() }
                                    }
                                }
                            }
                        }
                    }
                }

                override fun onSubscriptionSucceeded(channelName: String) = Unit

                // A rejected channel authorisation may mean the channel names have moved; re-check
                // the epoch.
                override fun onAuthenticationFailure(
                    message: String?,
                    e: Exception?,
                ) {
                    // Passes the socket current at failure time, so `recheckNames` can tell
                    // whether it is still the live one.
                    recheckNames(pusher)
                }
            }

        // Re-reads the channel epoch (throttled by [EpochRecheck]) and rebuilds the socket when the
        // channel names have changed.
        private fun recheckNames(client: Pusher?) {
            // A stale socket's rejection belongs to a channel we have already left.
            if (client == null || pusher !== client) return
            // When the throttle refuses, this failure triggers no epoch check at all.
            if (!epochRecheck.tryStart(System.currentTimeMillis())) return
            scope.launch {
                val info = apiCall { api.realtime() }.getOrNull() ?: return@launch
                // The socket may have moved on (or closed) while the call was in flight; never
                // resubscribe a generation that is no longer the one the user wants.
                if (pusher !== client) return@launch
                // Null means `disconnect()` ran meanwhile, and nobody wants a socket now.
                val id = familyId ?: return@launch
                if (EpochRecheck.namesChanged(joinedEpoch, info.channelEpoch)) {
                    // The explicit `disconnect()` is needed because `connect(id)` returns early
                    // when `pusher` is set for the same family.
                    disconnect()
                    connect(id)
                }
            }
        }

        // Shares the instance lock with `connect`, so a teardown and a new handshake never
        // interleave their field updates. The listener reads `pusher` and `familyId` without this
        // lock.
        @Synchronized
        fun disconnect() {
            // Cancel under the same lock the handshake's checks take.
            // Clearing the state here is what lets connect(familyId) reconnect to the same
            // family later — it guards on `familyId == this.familyId`.
            synchronized(gate) { gate.cancel() }
            connecting?.cancel()
            connecting = null
            pusher?.disconnect()
            pusher = null
            familyId = null
        }

        companion object {
            /**
             * These strings must match the names the server broadcasts. They are used both to bind
             * in `subscribePrivate` and to dispatch in `onEvent`.
             */
            private const val LOCATION_UPDATED = "location.updated"
            private const val SHARING_CHANGED = "sharing.changed"
            private const val PLACES_CHANGED = "places.changed"
            private const val PLACE_EVENT = "place.event"
            private const val CHECKIN = "checkin"
            private const val LOW_BATTERY = "low_battery"
            private const val SOS_STARTED = "sos.started"
            private const val SOS_ENDED = "sos.ended"
            private const val MEMBER_REMOVED = "member.removed"

            // Whether a `sharing.changed` for [eventMemberId] should re-read the family: always when
            // my own member id is unknown, otherwise only for another member's change.
            fun refreshesFamily(
                eventMemberId: Long,
                myMemberId: Long?,
            ): Boolean = myMemberId == null || eventMemberId != myMemberId
        }
    }
