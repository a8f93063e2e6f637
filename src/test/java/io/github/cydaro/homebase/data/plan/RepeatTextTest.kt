package io.github.cydaro.homebase.data.plan

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.i18n.AppLanguage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class RepeatTextTest {

    @After
    fun resetLanguage() = AppLanguage.useForTest(AppLanguage.Lang.EN)

    /** A weekly rule reads its day names in week order and its count through the app's strings. */
    @Test
    fun weeklyRuleWithCountReadsTheAppStrings() {
        val res = ApplicationProvider.getApplicationContext<Application>().resources
        val repeat = RepeatDto(freq = "weekly", days = listOf("WE", "MO"), count = 3)

        assertEquals("Every Mon, Wed, 3 times", RepeatText.describe(res, repeat, LocalDate.of(2026, 12, 16)))
    }

    /** In Malay the same rule reads from values-ms, with full day names. */
    @Test
    @Config(qualifiers = "ms")
    fun malayReadsTheMalayStringsWithFullDayNames() {
        AppLanguage.useForTest(AppLanguage.Lang.MS)
        val res = ApplicationProvider.getApplicationContext<Application>().resources
        val repeat = RepeatDto(freq = "weekly", days = listOf("WE", "MO"), count = 3)

        assertEquals("Setiap Isnin, Rabu, 3 kali", RepeatText.describe(res, repeat, LocalDate.of(2026, 12, 16)))
    }
}
