package io.github.cydaro.homebase.ui.plan.calendar

import io.github.cydaro.homebase.data.calendar.PhoneEvent
import java.time.LocalDateTime
import java.time.ZoneId

/**
 * Finds the earliest [PhoneEvent] among [phone] that overlaps a hold from
 * [start] to [end]; all-day holds and all-day events never clash.
 */
object Clash {
    fun find(start: LocalDateTime, end: LocalDateTime, allDay: Boolean, zone: ZoneId, phone: List<PhoneEvent>) = when {
        allDay -> null
        else -> {
            val s = start.atZone(zone).toInstant()
            val e = end.atZone(zone).toInstant()
            // Bounds are strict, so an event ending exactly at the hold's start does not clash;
            // among equal starts the first listed wins.
            phone.filter { !it.allDay && it.start < e && it.end > s }.minByOrNull { it.start }
        }
    }
}
