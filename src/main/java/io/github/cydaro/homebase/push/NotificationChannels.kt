/*
 * Declares the app's notification channel ids and creates the channels in one pass. `create` first
 * clears notifications posted on the ids in RETIRED and deletes those channels, then registers
 * every current channel. Most current channels get a bundled raw sound through `withSound`. SOS
 * gets the alarm ringtone and vibration, while the ringing and location channels stay silent.
 * Callers post by the constant ids, and `forPlaceEvent` maps a place event kind to arrivals or
 * departures.
 */
package io.github.cydaro.homebase.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.sos.SosAlarmPolicy

/**
 * The app's notification channels. Channels bind importance and sound at
 * creation — once created, changing them means bumping the id.
 */
object NotificationChannels {
    /**
     * The _v2 ids differ from the retired "family" and "battery" ids, so the old channels are
     * deleted and these are made fresh with their current sound and importance.
     */
    const val FAMILY = "family_v2"
    const val ARRIVALS = "arrivals"
    const val DEPARTURES = "departures"
    const val CHECKINS = "checkins"
    const val BATTERY = "battery_v2"
    const val REMINDERS = "reminders"
    const val TASKS = "tasks"
    const val LISTS = "lists"
    const val MONEY = "money"
    const val UPDATES = "updates"
    const val SOS = "sos" // high importance, vibrates, bypasses DND
    const val SOS_RINGING = "sos_ringing" // high importance but silent
    const val LOCATION = "location" // low importance, silent

    /** The old channel ids: their notifications are cancelled and the
     *  channels deleted on create. */
    private val RETIRED =
        listOf("places", "chat", "family", "battery", "chat_v2")

    /** Audio attributes for the channels with a custom sound. */
    private val NOTIFICATION_AUDIO: AudioAttributes =
        AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()

    /** Place events split by kind: leaving goes to departures, anything else to arrivals. */
    fun forPlaceEvent(kind: String?): String =
        if (kind == "leave") DEPARTURES else ARRIVALS

    /**
     * Builds an android.resource URI from the package name and the raw resource id, formatted as
     * its integer value.
     */
    private fun sound(context: Context, resId: Int): Uri =
        Uri.parse("android.resource://${context.packageName}/$resId")

    /**
     * Creates a channel named by the localized nameRes string, with default importance unless
     * another is passed. It attaches the raw sound with the notification audio attributes and is
     * used for every channel whose sound is a bundled file.
     */
    private fun withSound(
        context: Context,
        id: String,
        nameRes: Int,
        soundRes: Int,
        importance: Int = NotificationManager.IMPORTANCE_DEFAULT,
    ) = NotificationChannel(id, context.getString(nameRes), importance).apply {
        setSound(sound(context, soundRes), NOTIFICATION_AUDIO)
    }

    /**
     * Creates all channels. Notifications on the old ids are cancelled and
     * the old channels deleted first (keep in sync with RETIRED above);
     * failures there are ignored.
     */
    fun create(context: Context) {
        val manager = context.getSystemService(NotificationManager::class.java)
        // Any exception while reading the active notifications or cancelling them is dropped, so
        // channel creation still goes ahead; cancelling by tag and id matches how each
        // notification was posted.
        runCatching {
            manager.activeNotifications
                .filter { it.notification.channelId in RETIRED }
                .forEach { manager.cancel(it.tag, it.id) }
        }
        // Each delete is wrapped on its own, so a failure on one retired id does not stop the
        // others.
        RETIRED.forEach { runCatching { manager.deleteNotificationChannel(it) } }
        // For an id that already exists, Android keeps the stored sound and importance, so
        // repeated calls to create leave earlier settings in place.
        manager.createNotificationChannel(withSound(context, FAMILY, R.string.channel_family, R.raw.hb_family))
        // Reminders is the only bundled-sound channel raised to high importance; the other sound
        // channels use the default.
        manager.createNotificationChannel(withSound(context, REMINDERS, R.string.channel_reminders, R.raw.hb_remind, NotificationManager.IMPORTANCE_HIGH))
        // Tasks, lists, money and updates never call setSound, so they keep the system default
        // notification sound.
        manager.createNotificationChannel(NotificationChannel(TASKS, context.getString(R.string.channel_tasks), NotificationManager.IMPORTANCE_DEFAULT))
        manager.createNotificationChannel(NotificationChannel(LISTS, context.getString(R.string.channel_lists), NotificationManager.IMPORTANCE_DEFAULT))
        manager.createNotificationChannel(NotificationChannel(MONEY, context.getString(R.string.channel_money), NotificationManager.IMPORTANCE_DEFAULT))
        manager.createNotificationChannel(NotificationChannel(UPDATES, context.getString(R.string.channel_updates), NotificationManager.IMPORTANCE_DEFAULT))
        manager.createNotificationChannel(withSound(context, ARRIVALS, R.string.channel_arrivals, R.raw.hb_arrive))
        manager.createNotificationChannel(withSound(context, DEPARTURES, R.string.channel_departures, R.raw.hb_leave))
        manager.createNotificationChannel(withSound(context, CHECKINS, R.string.channel_checkins, R.raw.hb_checkin))
        manager.createNotificationChannel(withSound(context, BATTERY, R.string.channel_battery, R.raw.hb_battery))
        manager.createNotificationChannel(
            NotificationChannel(SOS, context.getString(R.string.channel_sos), NotificationManager.IMPORTANCE_HIGH).apply {
                // SOS uses the device's default alarm ringtone with the attributes from
                // SosAlarmPolicy.audio() rather than the notification attributes.
                setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), SosAlarmPolicy.audio())
                enableVibration(true)
                // Starts at once, then buzzes three times for 800 ms with 400 ms pauses between,
                // 3200 ms in total.
                vibrationPattern = longArrayOf(0, 800, 400, 800, 400, 800)
                setBypassDnd(true)
                // Public visibility shows the full content on the lock screen.
                lockscreenVisibility = android.app.Notification.VISIBILITY_PUBLIC
            },
        )
        // The ringing SOS channel: high importance and DND bypass, but no
        // sound or vibration of its own.
        manager.createNotificationChannel(
            NotificationChannel(
                SOS_RINGING,
                context.getString(R.string.channel_sos_ringing),
                NotificationManager.IMPORTANCE_HIGH,
            ).apply {
                // Passing null clears the default sound that a new channel would otherwise have.
                setSound(null, null)
                enableVibration(false)
                setBypassDnd(true)
                lockscreenVisibility = android.app.Notification.VISIBILITY_PUBLIC
            },
        )
        // The location channel: low, silent, no badge.
        manager.createNotificationChannel(
            NotificationChannel(LOCATION, context.getString(R.string.channel_location), NotificationManager.IMPORTANCE_LOW).apply {
                setSound(null, null)
                enableVibration(false)
                setShowBadge(false)
            },
        )
    }
}
