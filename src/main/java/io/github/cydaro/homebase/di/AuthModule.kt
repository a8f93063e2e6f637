/*
 * Hilt module in the singleton component that wires sign-in and session pieces. It binds three
 * interfaces to their concrete implementations. It also provides the offline cache, the session
 * preferences DataStore, the auth Retrofit service and a device name. The cache, DataStore and API
 * are scoped once per application. The device name is unscoped and rebuilt on each injection.
 * Being an unqualified String, it answers any plain String request in this graph.
 */
package io.github.cydaro.homebase.di

import android.content.Context
import android.os.Build

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile

import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import io.github.cydaro.homebase.data.auth.AuthApi
import io.github.cydaro.homebase.data.auth.CredentialManagerGoogleSignIn
import io.github.cydaro.homebase.data.auth.GoogleSignInClient
import io.github.cydaro.homebase.data.auth.KeystoreSecretBox
import io.github.cydaro.homebase.data.auth.SecretBox
import io.github.cydaro.homebase.data.auth.Session
import io.github.cydaro.homebase.data.auth.SessionStore
import io.github.cydaro.homebase.data.offline.FileOfflineCache
import io.github.cydaro.homebase.data.offline.OfflineCache

import java.io.File

import javax.inject.Singleton

import kotlinx.serialization.json.Json

import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
abstract class AuthModule {
    /**
     * Callers asking for Session receive the SessionStore that Hilt constructs.
     */
    @Binds abstract fun session(impl: SessionStore): Session

    @Binds abstract fun secretBox(impl: KeystoreSecretBox): SecretBox

    @Binds abstract fun googleSignIn(impl: CredentialManagerGoogleSignIn): GoogleSignInClient

    companion object {
        /** Lives in `noBackupFilesDir/offline/`, off any backup. */
        @Provides
        @Singleton
        fun offlineCache(
            @ApplicationContext context: Context,
            json: Json,
        ): OfflineCache = FileOfflineCache(File(context.noBackupFilesDir, "offline"), json)

        /**
         * DataStore allows only one active instance per file, so the singleton scope keeps a
         * single owner of the session file.
         */
        @Provides
        @Singleton
        fun sessionDataStore(
            @ApplicationContext context: Context,
        ): DataStore<Preferences> =
            PreferenceDataStoreFactory.create {
                // Resolves to session.preferences_pb under the app's files/datastore directory.
                context.preferencesDataStoreFile("session")
            }

        /**
         * Built from the app-wide Retrofit, so auth calls share its base URL and converters.
         */
        @Provides
        @Singleton
        fun authApi(retrofit: Retrofit): AuthApi = retrofit.create(AuthApi::class.java)

        /**
         * What this device calls itself: the brand and model Android already
         * knows.
         */
        @Provides
        fun deviceName(): String = "${Build.MANUFACTURER} ${Build.MODEL}".trim()
    }
}
