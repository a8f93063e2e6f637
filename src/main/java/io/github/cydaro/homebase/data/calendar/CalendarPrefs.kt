/*
 * Keeps the Hijri extra-calendar toggle and its day offset in private shared preferences and
 * mirrors them in a StateFlow. Values are read once at construction; each setter copies the
 * current value, writes both keys, then publishes the result. Offsets are clamped to −1..1 on both
 * write and read.
 */
package io.github.cydaro.homebase.data.calendar

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class CalendarPrefs @Inject constructor(@ApplicationContext context: Context) {
    private val prefs = context.getSharedPreferences("calendar_prefs", Context.MODE_PRIVATE)

    /**
     * read() runs during initialisation and uses prefs, so prefs must stay declared above this
     * field.
     */
    private val _extras = MutableStateFlow(read())
    val extras: StateFlow<ExtraCalendars> = _extras.asStateFlow()

    fun setHijri(on: Boolean) = write(_extras.value.copy(hijri = on))

    /**
     * For example, setHijriOffset(3) stores and publishes 1.
     */
    fun setHijriOffset(days: Int) =
        write(_extras.value.copy(hijriOffset = days.coerceIn(-1, 1)))

    private fun read() = ExtraCalendars(
        hijri = prefs.getBoolean("hijri", false),
        // A stored offset outside ±1 is clamped.
        hijriOffset = prefs.getInt("hijri_offset", 0).coerceIn(-1, 1),
    )

    private fun write(e: ExtraCalendars) {
        prefs.edit().putBoolean("hijri", e.hijri).putInt("hijri_offset", e.hijriOffset).apply()
        // apply() writes in the background, so the flow is updated directly and collectors see the
        // change at once.
        _extras.value = e
    }
}
