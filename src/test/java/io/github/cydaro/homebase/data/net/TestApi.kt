package io.github.cydaro.homebase.data.net

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import io.github.cydaro.homebase.data.auth.AuthInterceptor
import io.github.cydaro.homebase.data.auth.SecretBox
import io.github.cydaro.homebase.data.auth.SessionStore
import io.github.cydaro.homebase.di.NetworkModule
import java.io.File
import okhttp3.mockwebserver.MockWebServer
import retrofit2.Retrofit

/**
 * The app's HTTP stack as NetworkModule builds it (auth interceptor, Json, Retrofit), pointed at
 * a MockWebServer, with the session in a DataStore under [folder].
 */
internal class TestApi(folder: File) {
    val server = MockWebServer()

    /** The Android Keystore is the phone's; here the session is kept in the clear. */
    val session = SessionStore(
        PreferenceDataStoreFactory.create { File(folder, "session.preferences_pb") },
        object : SecretBox {
            override fun encrypt(plain: ByteArray): ByteArray = plain
            override fun decrypt(sealed: ByteArray): ByteArray = sealed
        },
    )

    val retrofit: Retrofit = NetworkModule.retrofit(
        server.url("/").toString(),
        NetworkModule.provideOkHttpClient(AuthInterceptor(session, server.url("/"))),
        NetworkModule.provideJson(),
    )

    inline fun <reified T> create(): T = retrofit.create(T::class.java)
}
