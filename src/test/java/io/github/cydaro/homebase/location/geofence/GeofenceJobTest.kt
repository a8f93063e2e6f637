package io.github.cydaro.homebase.location.geofence

import android.Manifest
import android.location.Location
import android.location.LocationManager
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.HomebaseApp
import io.github.cydaro.homebase.MainActivity
import io.github.cydaro.homebase.data.places.PlaceKind
import io.github.cydaro.homebase.data.signInWithFamily
import io.github.cydaro.homebase.stubs.server.HomebaseServer
import io.github.cydaro.homebase.ui.awaitMain
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's own stack (its Hilt component) against the replacement server (stubs/server), with
 * Play services geofencing from stubs/standins driven by the phone's position.
 */
@RunWith(RobolectricTestRunner::class)
class GeofenceJobTest {
    private val server = HomebaseServer.shared()

    @After fun forgetAccount() {
        System.clearProperty("homebase.signin.account")
    }

    /**
     * With sharing on and location allowed all the time, the start registers a fence for the
     * family's place; walking in and out of it reaches the server as an arrival and a departure.
     */
    @Test
    fun enteringAndLeavingAPlaceIsPostedToTheFamily() {
        val app = ApplicationProvider.getApplicationContext<HomebaseApp>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val phone = shadowOf(app.getSystemService(LocationManager::class.java))
        phone.simulateLocation(fix(3.1, 101.6))
        val start = Robolectric.buildActivity(MainActivity::class.java).create()
        val main = start.get()
        main.signInWithFamily("geo@tan.example", "Tan")
        runBlocking {
            main.places.save(null, "School", PlaceKind.School, 3.2, 101.7, 150).getOrThrow()
            main.sharingSettings.setEnabled(true)
        }

        start.start()
        awaitMain { runBlocking { main.sharingSettings.geofenceIds.first() }.isNotEmpty() }
        phone.simulateLocation(fix(3.2001, 101.7))
        awaitMain { moves().size == 1 }
        phone.simulateLocation(fix(3.1, 101.6))
        awaitMain { moves().size == 2 }

        assertEquals(listOf("arrive" to "School", "leave" to "School"), moves())
    }

    /** The arrivals and departures the server's activity feed holds, with their place. */
    private fun moves(): List<Pair<Any?, Any?>> = synchronized(server.store) {
        server.store.activity.filter { it["type"] == "arrive" || it["type"] == "leave" }.map { it["type"] to it["place_name"] }
    }

    private fun fix(lat: Double, lng: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lng
        accuracy = 10f
        time = System.currentTimeMillis()
    }
}
