package io.github.cydaro.homebase.data

import android.app.Activity
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import io.github.cydaro.homebase.MainActivity
import io.github.cydaro.homebase.data.auth.AuthInterceptor
import io.github.cydaro.homebase.data.auth.AuthRepository
import io.github.cydaro.homebase.data.auth.CredentialManagerGoogleSignIn
import io.github.cydaro.homebase.data.auth.GoogleSignInResult
import io.github.cydaro.homebase.data.auth.KeystoreSecretBox
import io.github.cydaro.homebase.data.auth.SessionStore
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.invite.InviteRepository
import io.github.cydaro.homebase.data.location.HomebaseDatabase
import io.github.cydaro.homebase.data.money.MoneyRepository
import io.github.cydaro.homebase.data.places.PlacesRepository
import io.github.cydaro.homebase.data.plan.ListRepository
import io.github.cydaro.homebase.data.sos.SosApi
import io.github.cydaro.homebase.di.NetworkModule
import io.github.cydaro.homebase.stubs.server.HomebaseServer
import io.github.cydaro.homebase.ui.awaitMain
import io.github.cydaro.homebase.ui.settings.InviteViewModel
import java.io.File
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import retrofit2.create

/**
 * A phone of its own, beside the app under test: the app's stack as its Dagger component builds it
 * (the Keystore session in [folder], the auth interceptor, the real API base URL), against the
 * replacement server (stubs/server), signed in as [account] through the Credential Manager stand-in
 * (stubs/standins). The account stays picked (homebase.signin.account) until the test clears it.
 */
internal class Phone(folder: File, account: String) {
    val session = SessionStore(
        PreferenceDataStoreFactory.create { File(folder, "session.preferences_pb") },
        KeystoreSecretBox(),
    )
    private val json = NetworkModule.provideJson()
    val retrofit = NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient(AuthInterceptor(session)), json)
    val db: HomebaseDatabase by lazy {
        Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), HomebaseDatabase::class.java).build()
    }
    val auth = AuthRepository(retrofit.create(), session, "Pixel 8")
    val families = FamilyRepository(retrofit.create())
    val invites = InviteRepository(retrofit.create())
    val money by lazy { MoneyRepository(retrofit.create(), db.moneyMonths(), families.family, json) }
    val places by lazy { PlacesRepository(retrofit.create(), db.places()) }
    val sos: SosApi = retrofit.create()
    val lists by lazy {
        ListRepository(retrofit.create(), db.planLists(), db.planItems(), db.pendingListOps(), json, {
            families.family.value?.myMemberId
        })
    }

    init {
        HomebaseServer.shared()
        System.setProperty("homebase.signin.account", account)
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        runBlocking {
            val google = CredentialManagerGoogleSignIn().getIdToken(activity) as GoogleSignInResult.Success
            auth.signIn(google.idToken).getOrThrow()
        }
    }
}

/**
 * Signs the app under test in as [account] through the Credential Manager stand-in, with this
 * activity's own repositories, and starts the family [family].
 */
internal fun MainActivity.signInWithFamily(account: String, family: String) {
    System.setProperty("homebase.signin.account", account)
    runBlocking {
        val google = CredentialManagerGoogleSignIn().getIdToken(this@signInWithFamily) as GoogleSignInResult.Success
        authRepo.signIn(google.idToken).getOrThrow()
        families.create(family).getOrThrow()
    }
}

/**
 * A second member, [account], who joins this activity's family as [role] through the invite the
 * app makes (InviteViewModel), on a phone of its own in [folder].
 */
internal fun MainActivity.joinedBy(folder: File, account: String, role: MemberRole): Phone {
    val invites = ViewModelProvider(this)[InviteViewModel::class.java]
    invites.create(role, null)
    awaitMain { invites.state.value.created != null }
    return Phone(folder, account).also { phone ->
        runBlocking { phone.invites.accept(invites.state.value.created!!.invitation.code).getOrThrow() }
    }
}
