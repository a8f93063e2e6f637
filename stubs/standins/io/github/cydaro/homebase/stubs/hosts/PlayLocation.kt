/*
 * Stand-in for Google Play services location (fused location, geofencing, activity recognition),
 * for runs and tests here, as Robolectric shadows listed in robolectric.properties `shadows=`:
 * ShadowLocationServices and ShadowActivityRecognition hand the app small working clients where
 * Play services would hand its own. They are built on Robolectric's LocationManager, which holds the
 * phone's position: a run moves the phone with
 * `shadowOf(locationManager).simulateLocation(location)` and changes its motion with
 * `PlayLocation.move(DetectedActivity.IN_VEHICLE)`. Fixes reach the location callbacks, geofence
 * enters and exits reach the geofence PendingIntents and transitions reach the activity-recognition
 * PendingIntents, with the extras Play services puts there (GeofencingEvent.fromIntent and
 * ActivityTransitionResult.extractResult read them).
 */
package io.github.cydaro.homebase.stubs.hosts

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.internal.safeparcel.SafeParcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(LocationServices::class)
class ShadowLocationServices {
    companion object {
        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = PlayLocation.of(context).fused

        @JvmStatic
        @Implementation
        fun getGeofencingClient(context: Context): GeofencingClient = PlayLocation.of(context).geofencing
    }
}

@Implements(ActivityRecognition::class)
class ShadowActivityRecognition {
    companion object {
        @JvmStatic
        @Implementation
        fun getClient(context: Context): ActivityRecognitionClient = PlayLocation.of(context).recognition
    }
}

/** Play services' location side of one phone (one application): its clients and what they hold. */
class PlayLocation private constructor(private val app: Context) {
    private val manager: LocationManager = app.getSystemService(LocationManager::class.java)

    /** The app's location callbacks, each with the listener that feeds it. */
    private val callbacks = mutableMapOf<LocationCallback, LocationListener>()

    /** getCurrentLocation calls made before the phone had any fix; the next fix answers them. */
    private val waiting = mutableListOf<TaskCompletionSource<Location?>>()

    /** The registered geofences by request id, with whether the phone was last inside each. */
    private val fences = mutableMapOf<String, Fence>()

    /** The activity-transition registrations: where to send, and which transitions were asked for. */
    private val transitionIntents = mutableMapOf<PendingIntent, List<ActivityTransition>>()

    /** The phone's current motion (a DetectedActivity type), once the run has set one. */
    private var motion: Int? = null

    private class Fence(val geofence: Geofence, val intent: PendingIntent, var inside: Boolean?)

    /** Follows every fix of the LocationManager, once something needs them. */
    private val watcher: LocationListener by lazy {
        LocationListener(::onFix).also {
            manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f, it, Looper.getMainLooper())
        }
    }

    val fused: FusedLocationProviderClient = answering { name, args ->
        when (name) {
            "getLastLocation" -> Tasks.forResult(lastFix())
            "getCurrentLocation" -> currentFix()
            "requestLocationUpdates" -> {
                val callback = args[1] as LocationCallback
                val listener = LocationListener { callback.onLocationResult(LocationResult.create(listOf(it))) }
                callbacks.remove(callback)?.let(manager::removeUpdates)
                callbacks[callback] = listener
                manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f, listener, args[2] as Looper)
                Tasks.forResult(null)
            }
            "removeLocationUpdates" -> {
                callbacks.remove(args[0])?.let(manager::removeUpdates)
                Tasks.forResult(null)
            }
            else -> notStoodIn(name)
        }
    }

    val geofencing: GeofencingClient = answering { name, args ->
        when (name) {
            "addGeofences" -> addGeofences(args[0] as GeofencingRequest, args[1] as PendingIntent)
            "removeGeofences" -> {
                @Suppress("UNCHECKED_CAST")
                (args[0] as List<String>).forEach(fences::remove)
                Tasks.forResult(null)
            }
            else -> notStoodIn(name)
        }
    }

    val recognition: ActivityRecognitionClient = answering { name, args ->
        when (name) {
            "requestActivityTransitionUpdates" -> {
                transitionIntents[args[1] as PendingIntent] = transitionsOf(args[0] as ActivityTransitionRequest)
                Tasks.forResult(null)
            }
            "removeActivityTransitionUpdates" -> {
                transitionIntents.remove(args[0])
                Tasks.forResult(null)
            }
            else -> notStoodIn(name)
        }
    }

    /** The newest fix any provider holds. */
    private fun lastFix(): Location? =
        manager.getProviders(false).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.elapsedRealtimeNanos }

    /** The last fix, or the next one when there is none yet. */
    private fun currentFix(): Task<Location?> {
        lastFix()?.let { return Tasks.forResult(it) }
        watcher
        return TaskCompletionSource<Location?>().also { waiting += it }.task
    }

    private fun addGeofences(request: GeofencingRequest, intent: PendingIntent): Task<Void?> {
        // Play services refuses geofences to an app without the fine location grant.
        if (app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return Tasks.forException(ApiException(Status(GeofenceStatusCodes.GEOFENCE_INSUFFICIENT_LOCATION_PERMISSION)))
        }
        watcher
        val fix = lastFix()
        for (geofence in request.geofences) {
            val fence = Fence(geofence, intent, fix?.let { inside(geofence, it) })
            fences[geofence.requestId] = fence
            // The initial trigger reports where the phone already is, when the request asks for it.
            when (fence.inside) {
                true -> if (request.initialTrigger and GeofencingRequest.INITIAL_TRIGGER_ENTER != 0) {
                    sendTransition(fence, Geofence.GEOFENCE_TRANSITION_ENTER, fix!!)
                }
                false -> if (request.initialTrigger and GeofencingRequest.INITIAL_TRIGGER_EXIT != 0) {
                    sendTransition(fence, Geofence.GEOFENCE_TRANSITION_EXIT, fix!!)
                }
                null -> Unit
            }
        }
        return Tasks.forResult(null)
    }

    private fun onFix(fix: Location) {
        waiting.toList().also { waiting.clear() }.forEach { it.trySetResult(fix) }
        for (fence in fences.values.toList()) {
            val now = inside(fence.geofence, fix)
            val was = fence.inside
            fence.inside = now
            if (was == null || was == now) continue
            sendTransition(fence, if (now) Geofence.GEOFENCE_TRANSITION_ENTER else Geofence.GEOFENCE_TRANSITION_EXIT, fix)
        }
    }

    private fun inside(geofence: Geofence, fix: Location): Boolean {
        val distance = FloatArray(1)
        Location.distanceBetween(geofence.latitude, geofence.longitude, fix.latitude, fix.longitude, distance)
        return distance[0] <= geofence.radius
    }

    /** Sends one enter or exit to the fence's PendingIntent, when the fence asked for that transition. */
    private fun sendTransition(fence: Fence, transition: Int, fix: Location) {
        if (fence.geofence.transitionTypes and transition == 0) return
        val geofences = arrayListOf(SafeParcelableSerializer.serializeToBytes(fence.geofence as SafeParcelable))
        val extras = Intent()
            .putExtra("com.google.android.location.intent.extra.transition", transition)
            .putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
            .putExtra("com.google.android.location.intent.extra.triggering_location", fix)
        fence.intent.send(app, 0, extras)
    }

    /** The phone's motion changes to [activityType]: the last one is exited, this one entered. */
    private fun moveTo(activityType: Int) {
        val now = SystemClock.elapsedRealtimeNanos()
        val events = listOfNotNull(
            motion?.let { ActivityTransitionEvent(it, ActivityTransition.ACTIVITY_TRANSITION_EXIT, now) },
            ActivityTransitionEvent(activityType, ActivityTransition.ACTIVITY_TRANSITION_ENTER, now),
        )
        motion = activityType
        for ((intent, asked) in transitionIntents.toList()) {
            val wanted = events.filter { event ->
                asked.any { it.activityType == event.activityType && it.transitionType == event.transitionType }
            }
            if (wanted.isEmpty()) continue
            val extras = Intent()
            SafeParcelableSerializer.serializeToIntentExtra(
                ActivityTransitionResult(wanted), extras, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT",
            )
            intent.send(app, 0, extras)
        }
    }

    companion object {
        private var current: PlayLocation? = null

        /** This application's Play services location; a new application (a new test) starts afresh. */
        fun of(context: Context): PlayLocation {
            val app = context.applicationContext
            return current?.takeIf { it.app === app } ?: PlayLocation(app).also { current = it }
        }

        /** The phone's motion becomes [activityType] (DetectedActivity.STILL, IN_VEHICLE …). */
        fun move(activityType: Int) {
            of(RuntimeEnvironment.getApplication()).moveTo(activityType)
        }

        /** The transitions an ActivityTransitionRequest asks for (it keeps them in its one list). */
        @Suppress("UNCHECKED_CAST")
        private fun transitionsOf(request: ActivityTransitionRequest): List<ActivityTransition> =
            request.javaClass.declaredFields.first { it.type == List::class.java }
                .apply { isAccessible = true }.get(request) as List<ActivityTransition>
    }
}

/**
 * An object of interface [T] whose calls [answer] takes by method name and arguments; a call that no
 * caller here makes goes to [notStoodIn].
 */
internal inline fun <reified T : Any> answering(crossinline answer: (String, Array<Any?>) -> Any?): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
        val given = args ?: emptyArray()
        when (method.name) {
            "equals" -> proxy === given[0]
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "${T::class.java.simpleName} stand-in"
            else -> answer(method.name, given)
        }
    } as T

/** Fails a call that the stand-ins do not take, as no caller here makes it. */
internal fun notStoodIn(name: String): Nothing = throw UnsupportedOperationException("$name is not stood in for")
