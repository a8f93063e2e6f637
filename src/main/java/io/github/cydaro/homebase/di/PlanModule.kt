/*
 * Provides the planning graph: PlanApi, list and event repositories backed by DAOs of the shared
 * Room database, a phone calendar reader, and BusySync built from that reader, PhoneCalendarPrefs
 * and PlanApi. Of the repositories, only ListRepository learns the current member id, through a
 * lambda over FamilyRepository.
 */
package io.github.cydaro.homebase.di

import android.content.Context

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import io.github.cydaro.homebase.data.calendar.BusySync
import io.github.cydaro.homebase.data.calendar.ContentResolverReader
import io.github.cydaro.homebase.data.calendar.PhoneCalendarPrefs
import io.github.cydaro.homebase.data.calendar.PhoneCalendarReader
import io.github.cydaro.homebase.data.calendar.SafeReader
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.location.HomebaseDatabase
import io.github.cydaro.homebase.data.plan.EventRepository
import io.github.cydaro.homebase.data.plan.ListRepository
import io.github.cydaro.homebase.data.plan.PlanApi

import javax.inject.Singleton

import kotlinx.serialization.json.Json

import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object PlanModule {

    @Provides @Singleton
    fun planApi(retrofit: Retrofit): PlanApi = retrofit.create(PlanApi::class.java)

    @Provides @Singleton
    fun listRepository(
        api: PlanApi,
        db: HomebaseDatabase,
        json: Json,
        families: FamilyRepository,
    ): ListRepository =
        // Supplies the current member id, or null while no family is loaded.
        ListRepository(api, db.planLists(), db.planItems(), db.pendingListOps(), json, {
            // family.value is read on each call rather than once at provide time, so a family
            // loaded after the repository exists is still seen.
            families.family.value?.myMemberId
        })

    /**
     * The holiday, school-holiday and busy DAOs are passed by name while the rest are positional,
     * so constructor order matters only for api, eventOccurrences and json.
     */
    @Provides @Singleton
    fun eventRepository(
        api: PlanApi,
        db: HomebaseDatabase,
        json: Json,
    ): EventRepository = EventRepository(
        api,
        db.eventOccurrences(),
        json,
        holidayDao = db.holidays(),
        schoolDao = db.schoolHolidays(),
        busyDao = db.busy(),
    )

    /**
     * The reader goes through the application context's ContentResolver and is exposed only
     * wrapped in SafeReader. That wrapper is the instance busySync receives.
     */
    @Provides @Singleton
    fun phoneCalendars(
        @ApplicationContext context: Context,
    ): PhoneCalendarReader = SafeReader(ContentResolverReader(context.contentResolver))

    @Provides @Singleton
    fun busySync(
        reader: PhoneCalendarReader,
        prefs: PhoneCalendarPrefs,
        api: PlanApi,
    ): BusySync = BusySync(reader, prefs, api)
}
