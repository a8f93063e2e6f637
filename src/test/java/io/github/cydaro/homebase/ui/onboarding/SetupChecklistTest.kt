/*
 * Renders the setup checklist under Robolectric with the test app's real grants, where motion
 * access is not granted. Tapping its button must request exactly the activity-recognition
 * permission.
 */
package io.github.cydaro.homebase.ui.onboarding

import android.Manifest
import io.github.cydaro.homebase.ui.Shown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SetupChecklistTest {
    /** The checklist reads the phone's grants, and a missing one's fix asks for it. */
    @Test
    fun missingGrantIsListedAndItsFixAsksForIt() {
        val screen = Shown { SetupChecklistDestination(onBack = {}) }

        assertTrue("Motion access is off, so drives and walks are harder to detect." in screen.texts())
        screen.tap("Turn on")
        // The shadow activity keeps the last requestPermissions call, so comparing the whole list
        // shows that nothing else was asked for.
        assertEquals(listOf(Manifest.permission.ACTIVITY_RECOGNITION), shadowOf(screen.activity).lastRequestedPermission.requestedPermissions.toList())
    }
}
