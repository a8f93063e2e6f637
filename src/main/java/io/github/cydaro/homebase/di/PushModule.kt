package io.github.cydaro.homebase.di

import com.google.firebase.messaging.FirebaseMessaging
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import io.github.cydaro.homebase.push.DeviceApi
import io.github.cydaro.homebase.push.PushTokenRegistrar
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Retrofit

/**
 * Wires push token registration: the device API from Retrofit, and a registrar that fetches
 * and deletes the device's FCM token. Firebase failures are rethrown to the registrar.
 */
@Module
@InstallIn(SingletonComponent::class)
internal object PushModule {

    /**
     * A single Retrofit proxy serves every caller.
     */
    @Provides
    @Singleton
    fun deviceApi(retrofit: Retrofit): DeviceApi = retrofit.create(DeviceApi::class.java)

    /**
     * One registrar is shared app-wide. Its first lambda reads the current token, and the last one
     * forces a new token on the next read.
     */
    @Provides
    @Singleton
    fun registrar(api: DeviceApi): PushTokenRegistrar =
        PushTokenRegistrar(
            api,
            { currentFcmToken() },
            63,
            // Deletes the current token so the next fetch returns a new one.
            { freshFcmToken() },
        )

    /** Deletes the FCM token so the next fetch mints a new one. */
    private suspend fun freshFcmToken() {
        // Failures resume with the exception, so the registrar sees Firebase errors. Cancelling
        // the coroutine leaves the Firebase task running, and a late result is then ignored.
        suspendCancellableCoroutine { cont ->
            FirebaseMessaging.getInstance()
                .deleteToken()
                .addOnSuccessListener { cont.resume(Unit) }
                .addOnFailureListener { cont.resumeWithException(it) }
        }
    }

    /** Firebase exposes the current FCM token only asynchronously. */
    private suspend fun currentFcmToken(): String? =
        suspendCancellableCoroutine { cont ->
            FirebaseMessaging.getInstance()
                .token
                .addOnSuccessListener { cont.resume(it) }
                .addOnFailureListener { cont.resumeWithException(it) }
        }
}
