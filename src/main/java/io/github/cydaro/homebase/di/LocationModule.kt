/*
 * Builds the singleton location graph: one Room database, a Retrofit LocationApi, DataStore-backed
 * SharingSettings, and the SharingController and LocationUploader that use them. SharingController
 * receives no Android types itself. Each side effect reaches it as a lambda over the application
 * context or the database: push registration, starting or stopping LocationService, scheduling a
 * resume, geofence sync and clearing queued SOS rows.
 */
package io.github.cydaro.homebase.di

import android.content.Context

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.room.Room

import dagger.Lazy
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import io.github.cydaro.homebase.data.family.FamilyEvents
import io.github.cydaro.homebase.data.location.DataStoreSharingSettings
import io.github.cydaro.homebase.data.location.HomebaseDatabase
import io.github.cydaro.homebase.data.location.LocationApi
import io.github.cydaro.homebase.data.location.LocationUploader
import io.github.cydaro.homebase.data.location.NearStreet
import io.github.cydaro.homebase.data.location.PendingPointDao
import io.github.cydaro.homebase.data.location.SharingController
import io.github.cydaro.homebase.data.location.SharingSettings
import io.github.cydaro.homebase.location.LocationService
import io.github.cydaro.homebase.location.ResumeSharingReceiver
import io.github.cydaro.homebase.location.geofence.GeofenceSync
import io.github.cydaro.homebase.push.PushTokenRegistrar

import javax.inject.Singleton

import retrofit2.Retrofit

/** Location graph: database, location API, sharing settings/controller and the uploader. */
@Module
@InstallIn(SingletonComponent::class)
object LocationModule {

    /**
     * ALL_MIGRATIONS is the only upgrade path given, so a schema version with no matching
     * migration makes Room fail when the database is opened.
     */
    @Provides @Singleton
    fun database(@ApplicationContext context: Context): HomebaseDatabase =
        Room.databaseBuilder(context, HomebaseDatabase::class.java, "homebase.db")
            .addMigrations(*HomebaseDatabase.ALL_MIGRATIONS).build()

    /**
     * This is unscoped, so each injection calls pendingPoints() again, but always on the one
     * singleton database.
     */
    @Provides fun pendingPoints(db: HomebaseDatabase): PendingPointDao = db.pendingPoints()

    @Provides @Singleton
    fun locationApi(retrofit: Retrofit): LocationApi = retrofit.create(LocationApi::class.java)

    @Provides @Singleton
    fun sharingSettings(@ApplicationContext context: Context): SharingSettings =
        DataStoreSharingSettings(
            PreferenceDataStoreFactory.create(
                produceFile = { context.preferencesDataStoreFile("sharing") },
            ),
        )

    /**
     * geofenceSync is a dagger.Lazy, so GeofenceSync is built only on the first geofences call,
     * and that same instance is reused afterwards.
     */
    @Provides @Singleton
    fun sharingController(
        @ApplicationContext context: Context,
        api: LocationApi,
        settings: SharingSettings,
        registrar: PushTokenRegistrar,
        familyEvents: FamilyEvents,
        geofenceSync: Lazy<GeofenceSync>,
        db: HomebaseDatabase,
    ): SharingController =
        SharingController(
            api = api,
            settings = settings,
            registerPush = { registrar.register() },
            // "start" starts the location service (false if that fails); anything else stops it.
            service = { action ->
                if (action == "start") {
                    // runCatching turns an exception thrown by send into false; otherwise send's
                    // own Boolean passes through.
                    runCatching { LocationService.send(context, "homebase.location.START") }.getOrDefault(false)
                } else {
                    // The stop path reports true whatever stopService returns, including when the
                    // service was not running.
                    context.stopService(LocationService.intent(context, "homebase.location.STOP"))
                    true
                }
            },
            changed = familyEvents::changed,
            scheduleResume = { at -> ResumeSharingReceiver.schedule(context, at) },
            geofences = { geofenceSync.get().sync() },
            clearQueuedSos = { db.pendingSos().clear() },
        )

    @Provides @Singleton
    fun uploader(
        api: LocationApi,
        outbox: PendingPointDao,
        settings: SharingSettings,
        @ApplicationContext context: Context,
    ): LocationUploader {
        // The geocoder is created once, when the uploader is provided, and every nearOf call
        // shares it to map a latitude/longitude pair through street.of.
        val street = NearStreet.geocoder(context)
        return LocationUploader(api, outbox, settings, nearOf = { lat, lng -> street.of(lat, lng) })
    }
}
