/*
 * Gives widget code, which Hilt does not inject, a way to reach the app's sign-in session and its
 * repositories for families, events, lists, locations and money, plus the list outbox, phone
 * calendar preferences and busy-time sync. Hilt installs this entry point in the singleton
 * component, so a widget gets these objects from that component.
 */
package io.github.cydaro.homebase.ui.widget

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import io.github.cydaro.homebase.data.auth.AuthRepository
import io.github.cydaro.homebase.data.auth.Session
import io.github.cydaro.homebase.data.calendar.BusySync
import io.github.cydaro.homebase.data.calendar.PhoneCalendarPrefs
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.location.LocationsRepository
import io.github.cydaro.homebase.data.money.MoneyRepository
import io.github.cydaro.homebase.data.plan.EventRepository
import io.github.cydaro.homebase.data.plan.ListOutbox
import io.github.cydaro.homebase.data.plan.ListRepository

/**
 * How the widget reaches the app's shared repositories.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface WidgetEntryPoint {
    /**
     * Each accessor returns whatever that singleton component provides for its type, the same
     * binding any other code in the app resolves from there.
     */
    fun session(): Session
    fun auth(): AuthRepository
    fun families(): FamilyRepository
    fun events(): EventRepository
    fun lists(): ListRepository
    fun outbox(): ListOutbox
    fun locations(): LocationsRepository
    fun money(): MoneyRepository
    fun phoneCalendarPrefs(): PhoneCalendarPrefs
    fun busySync(): BusySync
}
