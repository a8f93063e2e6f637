package io.github.cydaro.homebase.data.location

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import java.util.Locale

/**
 * Near-address label for a fix, cached so nearby fixes don't repeat the geocoder lookup. A label is
 * reused within [REUSE_M], and a failed lookup is remembered for [RETRY_MS] instead of retrying
 * every call.
 */
class NearStreet(
  private val now: () -> Long = System::currentTimeMillis,
  private val lookup: (lat: Double, lng: Double) -> Address?,
) {
  private var last: Triple<Double, Double, String>? = null

  private var failed: Triple<Double, Double, Long>? = null

  /**
   * The lock is held across lookup, so a slow geocoder blocks other callers.
   */
  @Synchronized
  fun of(lat: Double, lng: Double): String? {
    // Checked before the failure memo, so a nearby cached label wins over a recent failure.
    last?.let { (oLat, oLng, label) -> if (distanceM(oLat, oLng, lat, lng) <= REUSE_M) return label }
    // Within REUSE_M of the last failure and under RETRY_MS since it, return null without a
    // lookup: failed at 0 ms, a call at 299999 ms skips, one at 300000 ms retries.
    failed?.let { (fLat, fLng, at) ->
      if (distanceM(fLat, fLng, lat, lng) <= REUSE_M && now() - at < RETRY_MS) return null
    }
    val found = lookup(lat, lng)?.let(::label)
    if (found != null) {
      last = Triple(lat, lng, found)
    } else {
      failed = Triple(lat, lng, now())
    }
    return found
  }

  companion object {
    /** A fix within this many metres reuses the cached label. */
    const val REUSE_M = 75f

    /** A failed lookup waits this long before the geocoder is consulted again. */
    const val RETRY_MS = 5 * 60 * 1000L

    /** First non-blank of street, sub-locality and locality. */
    fun label(a: Address): String? = listOf(a.thoroughfare, a.subLocality, a.locality).firstOrNull { !it.isNullOrBlank() }

    private fun distanceM(
      aLat: Double,
      aLng: Double,
      bLat: Double,
      bLng: Double,
    ): Float = FloatArray(1).also { Location.distanceBetween(aLat, aLng, bLat, bLng, it) }[0]

    /** Production default over the on-device geocoder; absent on the device, every lookup fails closed. */
    fun geocoder(context: Context): NearStreet {
      val g = if (Geocoder.isPresent()) Geocoder(context, Locale.getDefault()) else null
      // Geocoder exceptions become null, so they are remembered as failures.
      return NearStreet(lookup = { lat, lng -> runCatching { g?.getFromLocation(lat, lng, 1)?.firstOrNull() }.getOrNull() })
    }
  }
}
