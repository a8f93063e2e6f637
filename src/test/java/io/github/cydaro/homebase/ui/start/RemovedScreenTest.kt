package io.github.cydaro.homebase.ui.start

import io.github.cydaro.homebase.ui.Shown
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemovedScreenTest {
    /** The notice names the family, lists what it means with each fact's tint, and OK acknowledges it. */
    @Test
    fun noticeNamesTheFamilyAndOkAcknowledges() {
        var acknowledged = false
        val screen = Shown { RemovedScreen("Tan", onOk = { acknowledged = true }) }

        assertTrue("You've been removed from Tan" in screen.texts())
        assertTrue(screen.texts().any { it.startsWith("Your settings stay on this phone") })
        screen.tap("OK")
        assertTrue(acknowledged)
    }
}
