/*
 * Renders LicencesScreen in the Shown harness and checks that every OpenSourceLicences entry
 * appears as a text starting with its name. It also checks that tapping an entry passes that
 * entry's licence link to onOpen.
 */
package io.github.cydaro.homebase.ui.settings

import io.github.cydaro.homebase.ui.Shown
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LicencesScreenTest {
    /** Every credited project is listed, and tapping one opens its licence. */
    @Test
    fun entriesOpenTheirLicence() {
        var opened: String? = null
        val screen = Shown { LicencesScreen(onBack = {}, onOpen = { opened = it }) }

        assertEquals(OpenSourceLicences.ENTRIES.size, screen.texts().count { t -> OpenSourceLicences.ENTRIES.any { t.startsWith(it.name) } })
        screen.tap("Plus Jakarta Sans")
        assertEquals("https://openfontlicense.org/open-font-license-official-text/", opened)
    }
}
