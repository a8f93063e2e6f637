package io.github.cydaro.homebase.ui.start

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import io.github.cydaro.homebase.MainActivity
import io.github.cydaro.homebase.data.Phone
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.signInWithFamily
import io.github.cydaro.homebase.stubs.server.HomebaseServer
import io.github.cydaro.homebase.ui.awaitApp
import io.github.cydaro.homebase.ui.nodes
import io.github.cydaro.homebase.ui.settings.InviteViewModel
import io.github.cydaro.homebase.ui.shown
import io.github.cydaro.homebase.ui.tap
import io.github.cydaro.homebase.ui.withLabel
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/**
 * The open app in a family of two, against the replacement server (stubs/server) and its realtime
 * socket: the family ending for this member reaches the screen without a restart.
 */
@RunWith(RobolectricTestRunner::class)
class FamilyEndTest {
    @get:Rule val folder = TemporaryFolder()
    private val server = HomebaseServer.shared()
    // Frames come as the clock moves, so the shell's running animations end each idle.
    private val start = Robolectric.buildActivity(MainActivity::class.java).also { ShadowChoreographer.setPaused(true) }.setup()
    private val activity = start.get()

    /** Ends the app and lets its last frame run, so that no frame is left pending for the next test. */
    @After fun close() {
        System.clearProperty("homebase.signin.account")
        start.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** The other admin removes this member: the removed notice shows at once, and OK goes to family setup. */
    @Test
    fun removalByAnotherMemberShowsTheNoticeAtOnce() {
        val dad = familyOfTwo("ana@tan.example", "dad@tan.example")
        val me = activity.families.family.value!!.myMemberId
        runBlocking { dad.families.removeMember(me).getOrThrow() }

        activity.shown("You've been removed from Tan")
        activity.shown("OK").tap()
        activity.shown("Set up your family")
    }

    /** Leaving the family from Settings goes to family setup, with no removed notice. */
    @Test
    fun leavingShowsFamilySetupWithNoRemovedNotice() {
        familyOfTwo("bea@tan.example", "dad@lim.example")
        activity.navRequests.openSettingsForUpdate.value = true
        activity.shown("Leave family").tap()
        activity.shown("You'll stop sharing with this family and lose access to its plans and lists.")
        activity.shown("Leave family").tap()

        activity.shown("Set up your family")
        assertNull(activity.nodes().withLabel("You've been removed from Tan"))
    }

    /**
     * Signs the app in as [account] with the Tan family, its realtime socket listening, beside a
     * second admin, [other], who joins through the app's invite on a phone of its own.
     */
    private fun familyOfTwo(account: String, other: String): Phone {
        activity.signInWithFamily(account, "Tan")
        runBlocking { activity.sharingSettings.setOnboardingDone(true) }
        val models = ViewModelProvider(activity)
        awaitApp("the shell") { models[AppStartViewModel::class.java].state.value is AppStartState.Ready }
        val invites = models[InviteViewModel::class.java]
        invites.create(MemberRole.Admin, null)
        awaitApp("the invite") { invites.state.value.created != null }
        val dad = Phone(folder.newFolder(), other)
        runBlocking { dad.invites.accept(invites.state.value.created!!.invitation.code).getOrThrow() }
        val family = activity.families.family.value!!.id
        awaitApp("the realtime socket") { synchronized(server.store) { server.realtime.subscribed(server.store.channel(family)) } }
        return dad
    }
}
