package io.github.cydaro.homebase.location

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import io.github.cydaro.homebase.data.location.BatteryInfo

/**
 * The device's battery level + charging state — BATTERY_CHANGED is a sticky broadcast, so one
 * register-with-null-receiver read answers without a long-lived receiver.
 */
object Battery {

    /**
     * With a null receiver nothing is registered. The call returns the last sticky BATTERY_CHANGED
     * intent, or null if there is none.
     */
    fun read(context: Context): BatteryInfo? =
        fromIntent(
            context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)),
        )

    /** Reads level and charging state from a BATTERY_CHANGED [intent]; null when missing or unreadable. */
    fun fromIntent(intent: Intent?): BatteryInfo? {
        if (intent == null) return null
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // -1 is the default for an absent extra. A scale of 0 would divide by zero.
        if (level < 0 || scale <= 0) return null
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        // A full battery also counts as charging.
        val charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
            status == BatteryManager.BATTERY_STATUS_FULL
        // For example, level 45 on scale 50 gives 90. Integer division rounds down, and a level
        // above scale is capped at 100.
        return BatteryInfo(
            level = (level * 100 / scale).coerceIn(0, 100),
            charging = charging,
        )
    }
}
