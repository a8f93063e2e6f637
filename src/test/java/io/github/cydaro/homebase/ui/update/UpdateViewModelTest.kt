package io.github.cydaro.homebase.ui.update

import android.app.Application
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.net.TestApi
import io.github.cydaro.homebase.data.update.ApkDownloader
import io.github.cydaro.homebase.data.update.ApkInstaller
import io.github.cydaro.homebase.data.update.AvailableUpdate
import io.github.cydaro.homebase.data.update.MemoryLastCheckStore
import io.github.cydaro.homebase.data.update.UpdateRepository
import io.github.cydaro.homebase.ui.awaitMain
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateViewModelTest {
    @get:Rule val folder = TemporaryFolder()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val api by lazy { TestApi(folder.root) }
    private val apk = "not really an apk".toByteArray()
    private val sha = MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) }

    /** The update flow against the server; the install runs on the main looper, which the test turns. */
    private fun updates(): UpdateViewModel {
        api.server.enqueue(MockResponse().setBody("""{"version_code":64,"url":"${api.server.url("/homebase.apk")}","sha256":"$sha"}"""))
        return UpdateViewModel(UpdateRepository(api.create(), MemoryLastCheckStore(), 63), ApkDownloader(OkHttpClient(), folder.newFolder()), ApkInstaller(app), Dispatchers.Main)
    }

    /** A found release is downloaded, waits for the install permission, and goes to the installer once it is given. */
    @Test
    fun releaseIsInstalledOncePermitted() {
        val vm = updates()
        api.server.enqueue(MockResponse().setBody(Buffer().write(apk)))

        vm.check(force = true)
        awaitMain { vm.state.value.available != null }
        vm.update()
        awaitMain { vm.state.value.phase == UpdatePhase.NeedsPermission }
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).nextStartedActivity.action)

        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        vm.onResume()
        // The APK reaches a package installer session; what the installer answers is the phone's.
        awaitMain { app.packageManager.packageInstaller.allSessions.isNotEmpty() }
    }

    /** A download that fails its checksum is reported as damaged, and Update can be tapped again. */
    @Test
    fun damagedDownloadIsReported() {
        val vm = updates()
        api.server.enqueue(MockResponse().setBody("damaged"))

        vm.check(force = true)
        awaitMain { vm.state.value.available != null }
        vm.update()
        awaitMain { vm.state.value.errorRes != null }
        assertEquals(R.string.update_damaged, vm.state.value.errorRes)
        assertEquals(UpdatePhase.Idle, vm.state.value.phase)
    }

    /** Only a required version above this one locks the app, and never over an SOS. */
    @Test
    fun forcedUpdateLocksUnlessSos() {
        val release = AvailableUpdate(versionCode = 70, requiredVersionCode = 64, url = "", sha256 = "")
        assertTrue(ForcedUpdate.locks(release, 63, onSosScreen = false, sosRunning = false))
        assertFalse(ForcedUpdate.locks(release, 64, onSosScreen = false, sosRunning = false))
        assertFalse(ForcedUpdate.locks(release, 63, onSosScreen = false, sosRunning = true))
    }
}
