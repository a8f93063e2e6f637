package io.github.cydaro.homebase.di

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import io.github.cydaro.homebase.data.location.HomebaseDatabase
import io.github.cydaro.homebase.data.location.SharingSettings
import io.github.cydaro.homebase.data.sos.PendingSosDao
import io.github.cydaro.homebase.data.sos.SosApi
import io.github.cydaro.homebase.data.sos.SosRepository
import io.github.cydaro.homebase.location.LocationService
import io.github.cydaro.homebase.sos.SosAlarmService
import io.github.cydaro.homebase.sos.SosNotifications
import javax.inject.Singleton
import retrofit2.Retrofit

/**
 * Wires the SOS feature: the SOS API, the pending-SOS outbox DAO, and the repository whose
 * trigger hands the SOS to [LocationService].
 */
@Module
@InstallIn(SingletonComponent::class)
internal object SosModule {

    @Provides
    @Singleton
    fun sosApi(retrofit: Retrofit): SosApi = retrofit.create(SosApi::class.java)

    @Provides
    fun pendingSos(db: HomebaseDatabase): PendingSosDao = db.pendingSos()

    @Provides
    @Singleton
    fun sosRepository(
        api: SosApi,
        outbox: PendingSosDao,
        settings: SharingSettings,
        @ApplicationContext context: Context,
    ): SosRepository =
        SosRepository(
            api, outbox, settings,
            { sosId ->
                // As for an SOS that is no longer active: its alarm stops and its notification goes.
                SosAlarmService.stop(context, sosId)
                NotificationManagerCompat.from(context).cancel(SosNotifications.id(sosId))
            },
        ) {
            // Only the application context is captured, so the singleton repository never holds an
            // activity. Every SOS the repository fires starts this service call.
            LocationService.sendSos(context)
        }
}
