package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.today.SetupPrefs
import java.time.LocalDate

/** Maps the school question's put-off action to SetupPrefs.putOff. */
internal class SchoolQuestionPutOff(private val prefs: SetupPrefs) : (Long) -> LocalDate? {
    /**
     * Returns whatever date putOff gives for the requested number of days.
     */
    override fun invoke(days: Long): LocalDate? = prefs.putOff(days)
}
