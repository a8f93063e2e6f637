package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.places.PlaceSearch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The editor's auto place-pin: debounce typed place text into a geocoded pin
 * (via [PinStart.lookup]), manage the [autoKey] stale-result guard, and remember
 * a deliberately removed pin (the [removedKey] sticky "no") so it is not re-attached
 * while the place text stays the same.
 *
 * Writes back through [update].
 */
class AutoPin(
  private val search: PlaceSearch,
  private val scope: CoroutineScope,
  private val delayMs: Long = 700,
  private val update: (((EventDraft) -> EventDraft) -> Unit),
) {
  private var job: Job? = null
  /** Last key we auto-pinned for. */
  private var autoKey: String? = null
  /** Once the user picks a pin by hand, never auto-pin again for this draft. */
  private var byHand: Boolean = false
  /** The place-text key the user deliberately removed the pin for. */
  private var removedKey: String? = null

  /**
   * Both fields are trimmed and joined by "|", so a draft with neither yields exactly "|".
   */
  private fun key(d: EventDraft) = "${d.placeText.trim()}|${d.placeAddress.trim()}"

  fun onDraft(d: EventDraft) {
    if (byHand) return
    val k = key(d)
    // A picked place or empty place text: never geocode; drop a pin we auto-set earlier.
    if (d.placeId != null || k == "|") {
      job?.cancel()
      // Clears the pin only when autoKey shows an auto-pin ran.
      if (autoKey != null && d.placeId == null) update { it.copy(pin = null) }
      autoKey = null
      return
    }
    // Deliberately removed: stay removed while the place text is unchanged.
    if (k == removedKey) return
    // Geocode only when there is no pin, or the pin is ours from a different key.
    if (d.pin != null && (autoKey == k || autoKey == null)) return
    // Cancelling the previous job debounces: only the last edit within delayMs is geocoded.
    job?.cancel()
    job = scope.launch {
      delay(delayMs)
      val pin = PinStart.lookup(d.placeText, d.placeAddress, search)
      // The draft may change during the delay and lookup, so apply only if still unpicked with the
      // same key.
      update { cur -> if (!byHand && key(cur) == k && cur.placeId == null) cur.copy(pin = pin) else cur }
      autoKey = k
    }
  }

  /** An explicit map/search pick: adopt it and stop auto-pinning for this draft. */
  fun pinnedByHand() { byHand = true; job?.cancel() }

  /** The user removed the pin: stay removed until the place text or address ([key]) changes. */
  fun removed(d: EventDraft) { removedKey = key(d); autoKey = null; job?.cancel() }
}
