/*
 * Suspend task that hands a draft's pin, place text and place address to the pin view model's
 * begin, and does nothing when the draft is null.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.plan.calendar.EventDraft
import io.github.cydaro.homebase.ui.plan.calendar.EventPinViewModel

import kotlinx.coroutines.CoroutineScope

internal class PinDraftTask(private val draft: EventDraft?, private val pinVm: EventPinViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        draft?.let { pinVm.begin(it.pin, it.placeText, it.placeAddress) }
    }
}
