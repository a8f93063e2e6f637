/*
 * Suspending wrapper for EventEditorViewModel.reportNotice; both flags pass through in order and
 * its Boolean result comes back unchanged.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.plan.calendar.EventEditorViewModel

internal class ReportNotice(private val receiver: EventEditorViewModel) {
    suspend operator fun invoke(text: String, includeNames: Boolean, fromPicture: Boolean): Boolean =
        receiver.reportNotice(text, includeNames, fromPicture)
}
