/*
 * Provides the app-wide self-update objects to Hilt: an update source built from a Retrofit
 * release API and a store kept in SharedPreferences, an APK downloader with its own OkHttp client,
 * and an installer bound to the application context. The store's four methods share one
 * preferences file, so each sees the others' writes.
 */
package io.github.cydaro.homebase.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import io.github.cydaro.homebase.data.update.ApkDownloader
import io.github.cydaro.homebase.data.update.ApkInstaller
import io.github.cydaro.homebase.data.update.LastCheckStore
import io.github.cydaro.homebase.data.update.SelfUpdate
import io.github.cydaro.homebase.data.update.UpdateApi
import io.github.cydaro.homebase.data.update.UpdateDownloader
import io.github.cydaro.homebase.data.update.UpdateInstaller
import io.github.cydaro.homebase.data.update.UpdateRepository
import io.github.cydaro.homebase.data.update.UpdateSource
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Wires the self-update feature: the release repository behind the gated [UpdateSource],
 * and the APK downloader and installer.
 */
@Module
@InstallIn(SingletonComponent::class)
internal object UpdateModule {

    @Provides
    @Singleton
    fun updateSource(
        retrofit: Retrofit,
        @ApplicationContext context: Context,
    ): UpdateSource {
        val prefs = context.getSharedPreferences("homebase_updates", Context.MODE_PRIVATE)
        val store =
            object : LastCheckStore {
                // A negative stored value, including the -1 default used when the key is absent,
                // maps to null. So a time that was never set reads as null, while any saved time
                // of 0 or later comes back as it is.
                override fun get(): Long? =
                    prefs.getLong("last_check", -1L).takeIf { it >= 0 }

                override fun set(millis: Long) {
                    // apply() commits to disk asynchronously, but the in-memory preferences hold
                    // the new value at once, so a get() right after sees it.
                    prefs.edit().putLong("last_check", millis).apply()
                }

                override fun lastUpdate(): String? = prefs.getString("last_update", null)

                override fun setLastUpdate(json: String?) {
                    // Saved as raw JSON text; null, when no release is published, removes it, so
                    // lastUpdate() returns null until the next save.
                    prefs.edit().putString("last_update", json).apply()
                }
            }
        val repo =
            UpdateRepository(
                retrofit.create(UpdateApi::class.java),
                store,
                63,
            )
        return SelfUpdate.source(true, repo)
    }

    @Provides
    @Singleton
    fun updateDownloader(
        @ApplicationContext context: Context,
    ): UpdateDownloader {
        // Only the read timeout is changed, to 60 seconds; the client's other OkHttp settings keep
        // their defaults.
        val client =
            OkHttpClient
                .Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .build()
        // Downloads go under an "updates" folder in the app's cache directory, which the system
        // may clear.
        return ApkDownloader(
            client,
            File(context.cacheDir, "updates"),
        )
    }

    @Provides
    @Singleton
    fun updateInstaller(
        @ApplicationContext context: Context,
    ): UpdateInstaller = ApkInstaller(context)
}
