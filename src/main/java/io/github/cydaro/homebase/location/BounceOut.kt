package io.github.cydaro.homebase.location

import com.google.android.gms.location.Geofence

/**
 * A coarse "bounce" geofence whose radius follows the fix accuracy; exiting it means the device
 * moved off.
 */
object BounceOut {
    /** The bounce geofence's request id. */
    const val ID = "bounce"

    /** The action for leaving the bounce fence. */
    const val ACTION_ON_LEAVE = "homebase.location.BOOST"

    // The radius floor.
    private const val MIN_RADIUS_M = 100f
    // The radius cap, so a poor accuracy can't widen the fence too far.
    private const val MAX_RADIUS_M = 250f

    /** The fence radius for this fix — the current accuracy, floored at [MIN_RADIUS_M] and
     *  capped at [MAX_RADIUS_M]. */
    fun radius(accuracyM: Float): Float = accuracyM.coerceIn(MIN_RADIUS_M, MAX_RADIUS_M)

    /** True when this is an EXIT transition that includes the bounce fence. */
    fun movedOff(requestIds: List<String>, transition: Int): Boolean =
        transition == Geofence.GEOFENCE_TRANSITION_EXIT && ID in requestIds
}
