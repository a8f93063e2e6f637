package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.runtime.MutableState

/** Sends the text with the current hide flag and stores whether the send succeeded. */
internal suspend fun sendReportLink(
    send: suspend (text: String, hide: Boolean) -> Boolean,
    text: String,
    hide: MutableState<Boolean>,
    sent: MutableState<Boolean>,
) {
    // hide is read once, so changes during the send don't affect it.
    val delivered = send(text, hide.value)
    // Overwritten every time, so a failed resend clears an earlier success.
    sent.value = delivered
}
