package io.github.cydaro.homebase.ui.common

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * DatePicker<->[LocalDate] bridging, in UTC on purpose. The picker speaks epoch-millis at
 * UTC midnight; converting that in the device zone shifts a day down in every zone west of
 * UTC. A calendar date is not an instant, so it is bridged at UTC.
 */
object PickerDay {
    /**
     * Example: 0 ms gives 1970-01-01 in any device zone; toPicker maps it back to 0.
     */
    fun fromPicker(utcMillis: Long): LocalDate =
        Instant.ofEpochMilli(utcMillis).atZone(ZoneOffset.UTC).toLocalDate()

    fun toPicker(day: LocalDate): Long =
        day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
}
