package io.github.cydaro.homebase.sos

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.AudioManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat

import io.github.cydaro.homebase.i18n.AppLanguage

/**
 * Foreground service that rings the SOS alarm until it is stopped or
 * [SosAlarmPolicy.MAX_RING] has passed.
 */
class SosAlarmService : Service() {

    /**
     * On the main looper, giveUp runs on the same thread as the lifecycle callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var alert: SosAlert? = null
    private var playing: AlarmSound? = null
    /**
     * Null means there is nothing to restore.
     */
    private var volumeBefore: Int? = null

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Notification text built with `this` uses the app's chosen language.
     */
    override fun attachBaseContext(newBase: Context) =
        super.attachBaseContext(AppLanguage.wrap(newBase))

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A repeated start command replaces the alert this service shows.
        val next = intent?.let { SosAlert.from(it) }
        if (next == null) {
            stopSelf() // a start without an alert must not leave the service running
            return START_NOT_STICKY
        }
        alert = next
        // stop() compares against this id, so a later alert takes over the right to silence it.
        ringingFor = next.sosId

        // Called on every start command, including repeats, so the ringing notification shows the
        // newest alert.
        ServiceCompat.startForeground(
            this,
            RING_NOTIFICATION_ID,
            SosNotifications.ringing(this, next),
            ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK,
        )

        // While already ringing, a new alert keeps the sound and volume. This also stops
        // [volumeBefore] from being overwritten with the max volume.
        if (playing == null) {
            val audio = getSystemService(AudioManager::class.java)
            // Raise the alarm stream to max, remembering the previous volume so silence() can
            // restore it.
            runCatching {
                volumeBefore = audio.getStreamVolume(AudioManager.STREAM_ALARM)
                audio.setStreamVolume(AudioManager.STREAM_ALARM, audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0)
            }.onFailure {
                // Nothing is restored when the volume could not be read or set.
                volumeBefore = null
            }
            val tone = sound(this)
            runCatching { tone.start() }
            // Assigned even if start() threw, so a later command does not retry the sound.
            playing = tone
        }

        // Each start restarts the countdown. A second alert at 4 minutes rings until minute 14.
        handler.removeCallbacks(giveUp)
        handler.postDelayed(giveUp, SosAlarmPolicy.MAX_RING.toMillis())
        return START_NOT_STICKY
    }

    private val giveUp = Runnable {
        // Silence and stop, leaving a quiet notification in place of the ringing one.
        silence()
        // Uses the latest alert, if any.
        alert?.let { SosNotifications.quiet(this, it) }
        stopSelf()
    }

    override fun onDestroy() {
        handler.removeCallbacks(giveUp)
        silence()
        // Clears the id only if it still belongs to this alert.
        if (ringingFor == alert?.sosId) ringingFor = null
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    private fun silence() {
        playing?.let { running -> runCatching { running.stop() } }
        playing = null
        // Put the owner's volume back rather than leave it pinned at max.
        volumeBefore?.let { before ->
            runCatching {
                getSystemService(AudioManager::class.java)
                    .setStreamVolume(AudioManager.STREAM_ALARM, before, 0)
            }
        }
        // giveUp and onDestroy both call silence(). Clearing it here stops the volume being
        // restored twice.
        volumeBefore = null
    }

    companion object {
        /** Fixed notification id for "an alarm is ringing". */
        const val RING_NOTIFICATION_ID = 1285

        /** The alarm this process last started ringing for. Written only by this service. */
        @Volatile
        var ringingFor: Long? = null
            private set

        /** The sound source; [sound] can be replaced. */
        val DEFAULT_SOUND: (Context) -> AlarmSound = { context -> LoudAlarm(context) }

        /**
         * Read at each first ring, so a replacement takes effect on the next alarm.
         */
        var sound: (Context) -> AlarmSound = DEFAULT_SOUND

        fun ringIntent(context: Context, alert: SosAlert): Intent =
            alert.into(Intent(context, SosAlarmService::class.java))

        /**
         * Starts the alarm, **reporting** rather than throwing: a refused foreground start returns
         * false.
         */
        fun ring(context: Context, alert: SosAlert): Boolean =
            runCatching { ContextCompat.startForegroundService(context, ringIntent(context, alert)) }.isSuccess

        /**
         * @param sosId the alarm being silenced. The service only stops when its id *matches* the
         * one it rings for, so an old event cannot silence a current alarm. Null stops whatever is
         * ringing.
         */
        fun stop(context: Context, sosId: Long? = null) {
            // A mismatched id is ignored. When nothing is recorded as ringing, any id stops the
            // service.
            if (sosId != null && ringingFor != null && ringingFor != sosId) return
            // Stopping must never turn into a thrown error.
            runCatching { context.stopService(Intent(context, SosAlarmService::class.java)) }
        }
    }
}
