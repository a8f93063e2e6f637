/*
 * Covers the calendar settings view model built from real prefs, the phone calendar reader and
 * busy sync, with a MockWebServer in a temporary folder. The first test saves the Hijri switch,
 * its offset and a holiday state, and the holiday state's server call is made to fail. The second
 * renders the settings screen, walks the phone-calendar switch and its continue button, and
 * answers the permission request by hand. It grants only permissions the app's manifest declares.
 */
package io.github.cydaro.homebase.ui.settings

import android.app.Application
import android.content.pm.PackageManager
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.data.calendar.BusySync
import io.github.cydaro.homebase.data.calendar.CalendarPrefs
import io.github.cydaro.homebase.data.calendar.ExtraCalendars
import io.github.cydaro.homebase.data.calendar.PhoneCalendarPrefs
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.net.TestApi
import io.github.cydaro.homebase.di.PlanModule
import io.github.cydaro.homebase.ui.Shown
import io.github.cydaro.homebase.ui.awaitMain
import io.github.cydaro.homebase.ui.nav.CalendarSetPhoneEnabled
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CalendarSettingsViewModelTest {
    @get:Rule val folder = TemporaryFolder()

    private val context: Application = ApplicationProvider.getApplicationContext()
    private val api by lazy { TestApi(folder.root) }
    /**
     * Lazy because the TemporaryFolder root the api needs exists only once the rule has run.
     */
    private val vm by lazy {
        val phonePrefs = PhoneCalendarPrefs(context)
        val reader = PlanModule.phoneCalendars(context)
        CalendarSettingsViewModel(FamilyRepository(api.create()), CalendarPrefs(context), phonePrefs, reader, BusySync(reader, phonePrefs, api.create()))
    }

    /** Hijri dates go on with their offset kept within a day, and the holiday state goes to the server. */
    @Test
    fun hijriOffsetAndStateAreSaved() {
        // The only reply: the holiday-state PUT fails, which is what sets `failed`.
        api.server.enqueue(MockResponse().setResponseCode(500))

        vm.setHijri(true)
        // An offset of 3 is asked for; the assertion expects it held to 1, within a day.
        vm.setHijriOffset(3)
        vm.setState("SGR")
        awaitMain { vm.failed.value }

        // The Hijri values stay saved locally even though the server call failed.
        assertEquals(true to 1, vm.extras.value.hijri to vm.extras.value.hijriOffset)
        val sent = api.server.takeRequest()
        assertEquals("PUT /api/me/holiday-state {\"state\":\"SGR\"}", "${sent.method} ${sent.path} ${sent.body.readUtf8()}")
        assertTrue(vm.failed.value)
    }

    /**
     * The phone's calendars switch on once the user allows calendar access in Android's dialog,
     * which asks only for permissions the app declares and denies any other unasked.
     */
    @Test
    fun phoneCalendarsTurnOnOnceAccessIsAllowed() {
        val screen = Shown {
            val phone by vm.phone.collectAsState()
            // CalendarSetPhoneEnabled(vm) is passed as the screen's phone-toggle callback; the
            // other callbacks do nothing.
            CalendarSettingsScreen(phone, null, ExtraCalendars(), false, CalendarSetPhoneEnabled(vm), { _, _ -> }, { _, _ -> }, {}, {}, {}, {})
        }

        screen.tapTag("phone_cal_switch")
        screen.tapTag("phone_cal_continue")
        val request = shadowOf(screen.activity).lastRequestedPermission
        // PackageInfo.requestedPermissions can be null, so orEmpty makes an empty list of declared
        // permissions.
        val declared = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        val allowed = request.requestedPermissions.filter { it in declared }
        // Only declared permissions are granted, so any permission requested but not declared is
        // reported as denied.
        shadowOf(context).grantPermissions(*allowed.toTypedArray())
        // The result is delivered directly to the activity, as if the user had answered Android's
        // permission dialog.
        screen.activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions,
            request.requestedPermissions.map { if (it in allowed) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }.toIntArray(),
        )

        // The switch must end up enabled once the declared calendar permissions are granted.
        awaitMain { vm.phone.value.enabled }
    }
}
