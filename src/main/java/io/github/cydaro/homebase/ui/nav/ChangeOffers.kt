/*
 * Exposes EventEditorViewModel.changeOffers as a suspending callable, so it must run in a
 * coroutine, and returns the editor's ChangeOffer list for the parsed message and text unchanged.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.data.plan.ParsedMessage
import io.github.cydaro.homebase.ui.plan.calendar.ChangeOffer
import io.github.cydaro.homebase.ui.plan.calendar.EventEditorViewModel

internal class ChangeOffers(private val receiver: EventEditorViewModel) {
    suspend operator fun invoke(
        parsed: ParsedMessage,
        text: String
    ): List<ChangeOffer> = receiver.changeOffers(parsed, text)
}
