package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.money.MoneyRepository

import java.time.LocalDate
import java.time.ZoneId

/** The current month in Kuala Lumpur, as "YYYY-MM". */
internal fun period(): String =
    LocalDate.now(ZoneId.of("Asia/Kuala_Lumpur")).toString().take(7)

/** A short message for whatever went wrong. */
internal fun Throwable.say(): String? = when (this) {
    is MoneyRepository.Offline -> OFFLINE
    else -> message
}

/**
 * Returned by say() for MoneyRepository.Offline, so callers can compare against this constant
 * instead of a message.
 */
const val OFFLINE = "offline"
