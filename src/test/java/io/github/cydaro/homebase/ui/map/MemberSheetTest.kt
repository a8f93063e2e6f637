package io.github.cydaro.homebase.ui.map

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberKind
import io.github.cydaro.homebase.data.location.MemberLocation
import io.github.cydaro.homebase.ui.nodes
import io.github.cydaro.homebase.ui.tap
import io.github.cydaro.homebase.ui.theme.HomebaseTheme
import io.github.cydaro.homebase.ui.withLabel
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MemberSheetTest {

    /**
     * A selected member on the map gets the focus sheet, whose Directions, Share and History act
     * on that member; a paused member selected from a link falls back to the family list.
     */
    @Test
    fun focusSheetActsOnTheSelectedMember() {
        val now = Instant.parse("2026-03-10T04:00:00Z")
        val ana = MemberMapRow(
            Member(1, MemberKind.Account, "Ana", colour = "#65A30D"),
            MemberLocation(1, 3.1, 101.6, 8f, battery = 80, recordedAt = "2026-03-10T03:58:00Z", sharing = true),
            MemberStatus.Sharing,
        )
        val ben = MemberMapRow(Member(2, MemberKind.Account, "Ben", colour = "#0EA5E9"), null, MemberStatus.Paused)
        val acted = mutableListOf<String>()
        var selected by mutableStateOf<Long?>(1)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            HomebaseTheme {
                MemberSheet(
                    listOf(ana, ben), now, selected, onSelect = {},
                    onDirections = { acted += "directions ${directionsUrl(it.location!!.lat, it.location!!.lng)}" },
                    onHistory = { acted += "history ${it.member.id}" },
                    onShare = { acted += "share ${it.member.id}" },
                    distanceKm = { 1.234 },
                )
            }
        }

        val nodes = activity.nodes()
        assertNotNull(nodes.withLabel("80%"))
        assertNotNull(nodes.withLabel("1.2 km"))
        nodes.withLabel(activity.getString(R.string.map_directions))!!.tap()
        nodes.withLabel("member_share")!!.tap()
        nodes.withLabel(activity.getString(R.string.map_history))!!.tap()
        assertEquals(
            listOf("directions https://www.google.com/maps/dir/?api=1&destination=3.1,101.6", "share 1", "history 1"),
            acted,
        )

        selected = 2
        assertNotNull(activity.nodes().withLabel(activity.getString(R.string.map_paused)))
    }
}
