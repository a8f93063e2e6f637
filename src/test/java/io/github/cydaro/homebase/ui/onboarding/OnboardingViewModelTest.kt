/*
 * Drives the onboarding view model through its permission steps, using a grant map the test
 * changes as it goes. The map feeds the permission source's lambda, and that lambda rebuilds its
 * answer from the map on every call. So a grant flipped after the view model is built is seen the
 * next time the source is read. The sharing controller and the view model share one
 * DataStore-backed settings object. The controller's push registration and service start are
 * lambdas that succeed at once. The test checks three results of finishing: the stored onboarding
 * flag, the body sent to the test host's server and the service commands recorded in `started`.
 */
package io.github.cydaro.homebase.ui.onboarding

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.data.TestHost
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.location.DataStoreSharingSettings
import io.github.cydaro.homebase.data.location.SharingController
import io.github.cydaro.homebase.ui.awaitMain
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnboardingViewModelTest {
    private val host = TestHost()
    /**
     * The controller and the view model get this same instance, so the onboardingDone flag one of
     * them writes is the one the first test reads back.
     */
    private val settings = DataStoreSharingSettings(PreferenceDataStoreFactory.create { File(host.folder, "sharing.preferences_pb") })
    /**
     * Collects every argument the controller passes to its service lambda; the first test expects
     * exactly one, "start".
     */
    private val started = CopyOnWriteArrayList<String>()

    /** What the phone grants, as the permission reader would read it; every step not named is granted. */
    private val status = mutableMapOf<OnboardingStep, StepStatus>()

    /**
     * Each call builds a fresh view model that reads whatever `status` holds at that moment; a
     * step absent from the map counts as Granted.
     */
    private fun onboarding() = OnboardingViewModel(
        ApplicationProvider.getApplicationContext(),
        SharingController(host.api.create(), settings, registerPush = { true }, service = { started += it; true }),
        settings,
        FamilyRepository(host.api.create()),
        PermissionStatusSource { OnboardingStep.entries.associateWith { status[it] ?: StepStatus.Granted } },
    )

    @After fun close() = host.close()

    /** A missing grant is asked for; once it is given, setup is marked done and sharing starts. */
    @Test
    fun grantedStepFinishesSetupAndStartsSharing() {
        // Only Notifications is missing, so it must be the step the view model opens on; the 200
        // reply is queued for the controller's enable request.
        status[OnboardingStep.Notifications] = StepStatus.Missing
        host.reply(200, """{"sharing":true}""")

        val vm = onboarding()
        assertEquals(OnboardingStep.Notifications, vm.state.value.step)
        // The grant is flipped before answered() so that the next read finds every step granted,
        // which is what lets setup finish.
        status[OnboardingStep.Notifications] = StepStatus.Granted
        vm.answered(OnboardingStep.Notifications)
        awaitMain { vm.state.value.finished }

        assertTrue(runBlocking { settings.onboardingDone.first() })
        assertEquals("""{"enabled":true}""", host.api.server.takeRequest().body.readUtf8())
        assertEquals(listOf("start"), started)
    }

    /** A request already answered turns into opening the app's settings, and Skip moves on to the next step. */
    @Test
    fun answeredStepOpensSettingsAndSkipMovesOn() {
        // Two steps are missing; the test expects LocationWhileUsing to come first and
        // ActivityRecognition to follow it.
        status[OnboardingStep.LocationWhileUsing] = StepStatus.Missing
        status[OnboardingStep.ActivityRecognition] = StepStatus.Missing

        val vm = onboarding()
        assertEquals(StepAction.Request, vm.actionForCurrent())
        // The status stays Missing after the answer, so the same step now maps to OpenAppSettings
        // instead of a second Request.
        vm.answered(OnboardingStep.LocationWhileUsing)
        assertEquals(StepAction.OpenAppSettings, vm.actionForCurrent())
        vm.skip()
        assertEquals(OnboardingStep.ActivityRecognition, vm.state.value.step)
    }
}
