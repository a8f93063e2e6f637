package io.github.cydaro.homebase.ui.family

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.HomebaseApp
import io.github.cydaro.homebase.MainActivity
import io.github.cydaro.homebase.data.Phone
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.ui.awaitApp
import io.github.cydaro.homebase.ui.settings.QrCode
import io.github.cydaro.homebase.ui.shown
import io.github.cydaro.homebase.ui.tap
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Joining by QR, the whole app against the replacement server (stubs/server): the camera of the
 * code scanner stand-in (stubs/standins) sees the invite QR another member's phone shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrJoinTest {
    @get:Rule val folder = TemporaryFolder()

    @After fun forget() {
        System.clearProperty("homebase.camera.image")
        System.clearProperty("homebase.signin.account")
    }

    /** Scanning the invite's QR on the join screen previews the family, and Join enters it. */
    @Test
    fun scansAnInviteQrAndJoins() {
        val invite = File("target/invite-qr.png")
        invite.outputStream().use { QrCode.bitmap(inviteLink(), 480).asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        System.setProperty("homebase.camera.image", invite.absolutePath)
        System.setProperty("homebase.signin.account", "dad@rahman.example")

        val app = ApplicationProvider.getApplicationContext<HomebaseApp>()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.shown("Sign in with Google").tap()
        activity.shown("I have an invite").tap()
        activity.shown("Scan QR code").tap()
        activity.shown("You'll join Rahman as an adult")
        activity.shown("Join family").tap()
        awaitApp("joined") { app.families.family.value?.name == "Rahman" }
    }

    /** Another member signs in on a phone of their own, starts the Rahman family and invites an adult. */
    private fun inviteLink(): String = runBlocking {
        val mum = Phone(folder.newFolder(), "mum@rahman.example")
        mum.families.create("Rahman").getOrThrow()
        mum.invites.create(MemberRole.Adult, null).getOrThrow().url
    }
}
