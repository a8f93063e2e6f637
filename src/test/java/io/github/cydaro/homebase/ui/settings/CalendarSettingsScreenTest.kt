package io.github.cydaro.homebase.ui.settings

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import io.github.cydaro.homebase.data.calendar.BusySync
import io.github.cydaro.homebase.data.calendar.CalendarPrefs
import io.github.cydaro.homebase.data.calendar.PhoneCalendarPrefs
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.net.TestApi
import io.github.cydaro.homebase.di.PlanModule
import io.github.cydaro.homebase.ui.theme.HomebaseTheme
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CalendarSettingsScreenTest {
    @get:Rule val folder = TemporaryFolder()

    /** Hijri dates, their offset and the holiday state are set from the screen through its view model. */
    @Test
    fun hijriOffsetAndStateAreSaved() {
        val api = TestApi(folder.root)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val prefs = CalendarPrefs(activity)
        val phonePrefs = PhoneCalendarPrefs(activity)
        val reader = PlanModule.phoneCalendars(activity)
        val vm = CalendarSettingsViewModel(FamilyRepository(api.create()), prefs, phonePrefs, reader, BusySync(reader, phonePrefs, api.create()))
        activity.setContent {
            HomebaseTheme {
                val phone by vm.phone.collectAsState()
                val family by vm.family.collectAsState()
                val extras by vm.extras.collectAsState()
                val failed by vm.failed.collectAsState()
                CalendarSettingsScreen(
                    phone, family, extras, failed,
                    vm::setPhoneEnabled, vm::setPhoneShown, vm::setPhoneBusy,
                    vm::setHijri, vm::setHijriOffset, vm::setState, {},
                )
            }
        }
        api.server.enqueue(MockResponse().setBody("""{"id":3,"kind":"account","display_name":"Mei","colour":"#fff"}"""))

        click(activity, "hijri_switch")
        click(activity, "hijri_offset_1")
        click(activity, "holiday_state")
        click(activity, "state_SGR")

        assertEquals(true to 1, prefs.extras.value.hijri to prefs.extras.value.hijriOffset)
        val sent = api.server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("PUT /api/me/holiday-state {\"state\":\"SGR\"}", "${sent.method} ${sent.path} ${sent.body.readUtf8()}")
    }

    /** Taps the node tagged [tag] and lets the screen settle. */
    private fun click(activity: ComponentActivity, tag: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val roots = roots(activity.window.decorView) + (ShadowDialog.getLatestDialog()?.window?.decorView?.let(::roots) ?: emptyList())
        val node = roots.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }
            .firstOrNull { it.config.getOrNull(SemanticsProperties.TestTag) == tag }
        assertTrue(tag, node != null)
        node!!.config[SemanticsActions.OnClick].action!!()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Every composition under [view]; a dialog brings its own. */
    private fun roots(view: View): List<ViewRootForTest> = (view as? ViewRootForTest)?.let { listOf(it) }
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } }.orEmpty()
}
