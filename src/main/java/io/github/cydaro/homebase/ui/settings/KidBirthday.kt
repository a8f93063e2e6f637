package io.github.cydaro.homebase.ui.settings

import io.github.cydaro.homebase.ui.common.PickerDay
import java.time.LocalDate

/**
 * The kid screen's birthday chips convert between the picker's UTC epoch
 * millis and a civil-calendar `LocalDate`. That is the same mapping as
 * `ui.common.PickerDay`, so we delegate to it rather than re-deriving it.
 */
object KidBirthday {
    /**
     * Nullable result: callers must handle a picker value that gives no date.
     */
    fun fromPicker(utcMillis: Long): LocalDate? = PickerDay.fromPicker(utcMillis)
    fun toPicker(day: LocalDate): Long = PickerDay.toPicker(day)
}
