package io.github.cydaro.homebase.ui.settings

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.data.calendar.BusySync
import io.github.cydaro.homebase.data.calendar.CalendarPrefs
import io.github.cydaro.homebase.data.calendar.PhoneCalendarPrefs
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.net.TestApi
import io.github.cydaro.homebase.di.PlanModule
import io.github.cydaro.homebase.ui.awaitMain
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalendarSettingsViewModelTest {
    @get:Rule val folder = TemporaryFolder()

    /** Hijri dates go on with their offset kept within a day, and the holiday state goes to the server. */
    @Test
    fun hijriOffsetAndStateAreSaved() {
        val context: Application = ApplicationProvider.getApplicationContext()
        val api = TestApi(folder.root)
        val prefs = CalendarPrefs(context)
        val phonePrefs = PhoneCalendarPrefs(context)
        val reader = PlanModule.phoneCalendars(context)
        val vm = CalendarSettingsViewModel(FamilyRepository(api.create()), prefs, phonePrefs, reader, BusySync(reader, phonePrefs, api.create()))
        api.server.enqueue(MockResponse().setResponseCode(500))

        vm.setHijri(true)
        vm.setHijriOffset(3)
        vm.setState("SGR")
        awaitMain { vm.failed.value }

        assertEquals(true to 1, vm.extras.value.hijri to vm.extras.value.hijriOffset)
        val sent = api.server.takeRequest()
        assertEquals("PUT /api/me/holiday-state {\"state\":\"SGR\"}", "${sent.method} ${sent.path} ${sent.body.readUtf8()}")
        assertTrue(vm.failed.value)
    }
}
