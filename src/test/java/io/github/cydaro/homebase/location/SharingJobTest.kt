package io.github.cydaro.homebase.location

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.BatteryManager
import android.os.Looper
import androidx.lifecycle.lifecycleScope
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.location.DetectedActivity
import io.github.cydaro.homebase.HomebaseApp
import io.github.cydaro.homebase.MainActivity
import io.github.cydaro.homebase.data.signInWithFamily
import io.github.cydaro.homebase.stubs.hosts.PlayLocation
import io.github.cydaro.homebase.stubs.server.HomebaseServer
import io.github.cydaro.homebase.stubs.server.l
import io.github.cydaro.homebase.ui.awaitMain
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app's own stack (its Hilt component) against the replacement server (stubs/server), with
 * Play services fused location and activity recognition from stubs/standins.
 */
@RunWith(RobolectricTestRunner::class)
class SharingJobTest {
    private val server = HomebaseServer.shared()

    @After fun forgetAccount() {
        System.clearProperty("homebase.signin.account")
    }

    /**
     * Turning sharing on starts the service; the phone's next fix reaches the server as this
     * member's location, and getting into a car is handed to the service as its new motion.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun fixReachesTheFamilyAndMotionReachesTheService() {
        val app = ApplicationProvider.getApplicationContext<HomebaseApp>()
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION,
        )
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100),
        )
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        main.signInWithFamily("drive@lee.example", "Lee")
        // Turning sharing on registers the phone for push, whose token comes on the main looper.
        val on = main.lifecycleScope.async { main.sharingController.enable() }
        awaitMain { on.isCompleted }
        on.getCompleted().getOrThrow()

        // The OS runs the last start that turning sharing on asked for.
        Robolectric.buildService(LocationService::class.java, startedServices().last()).create().startCommand(0, 1)
        awaitMain { LocationService.running }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 3.15; longitude = 101.65; accuracy = 10f; time = System.currentTimeMillis() },
        )
        awaitMain { position() != null }
        assertEquals(3.15 to 101.65, position()!!.let { it["lat"] to it["lng"] })

        PlayLocation.move(DetectedActivity.IN_VEHICLE)
        shadowOf(Looper.getMainLooper()).idle()
        val mode = startedServices().last()
        assertEquals("homebase.location.MODE" to true, mode.action to mode.getBooleanExtra("in_car", false))
    }

    /** The service starts asked for since the last call, oldest first. */
    private fun startedServices(): List<Intent> =
        generateSequence { shadowOf(ApplicationProvider.getApplicationContext<HomebaseApp>()).nextStartedService }.toList()

    /** This member's location as the server holds it. */
    private fun position(): Map<String, Any?>? = synchronized(server.store) {
        val user = server.store.users.values.first { it["email"] == "drive@lee.example" }
        server.store.positions[server.store.memberOf(user)!!.l("id")]
    }
}
