package io.github.cydaro.homebase.push

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.HomebaseApp
import io.github.cydaro.homebase.MainActivity
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.joinedBy
import io.github.cydaro.homebase.stubs.hosts.PushDelivery
import io.github.cydaro.homebase.stubs.server.HomebaseServer
import io.github.cydaro.homebase.ui.awaitMain
import io.github.cydaro.homebase.ui.family.FamilySetupUiState
import io.github.cydaro.homebase.ui.family.FamilySetupViewModel
import io.github.cydaro.homebase.ui.signin.SignInViewModel
import io.github.cydaro.homebase.ui.start.AppStartState
import io.github.cydaro.homebase.ui.start.AppStartViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The phone is the app as its component builds it, against the replacement server (stubs/server);
 * the server's pushes reach its messaging service through the push stand-in (stubs/standins).
 */
@RunWith(RobolectricTestRunner::class)
class HomebaseMessagingServiceTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * Once signed in, the phone registers its FCM token; when a second parent joins the family it
     * started, the server's member_joined push posts the line on the family channel.
     */
    @Test
    fun memberJoinedPushIsPostedOnTheFamilyChannel() {
        val server = HomebaseServer.shared()
        val app = ApplicationProvider.getApplicationContext<HomebaseApp>()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().get()
        val models = ViewModelProvider(activity)
        val start = models[AppStartViewModel::class.java]
        awaitMain { start.state.value == AppStartState.SignedOut }

        System.setProperty("homebase.signin.account", "mum@tan.example")
        models[SignInViewModel::class.java].signIn(activity)
        awaitMain { start.state.value is AppStartState.NoFamily && synchronized(server.store) { server.store.devices.isNotEmpty() } }
        val setup = models[FamilySetupViewModel::class.java]
        setup.create("Tan")
        awaitMain { setup.state.value == FamilySetupUiState.Created }

        // Dad's phone joins with the code.
        activity.joinedBy(folder.newFolder(), "dad@tan.example", MemberRole.Adult)
        System.clearProperty("homebase.signin.account")

        assertEquals(1, PushDelivery.deliver(server.push))
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .single { it.extras.getString(Notification.EXTRA_TITLE) == "Dad joined Tan" }
        assertEquals("family_v2", posted.channelId)
    }
}
