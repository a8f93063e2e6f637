/*
 * Supplies the Money API and a singleton MoneyRepository built from the shared Retrofit, the
 * moneyMonths DAO of the Room database, the app-wide Json and the family holder.
 */
package io.github.cydaro.homebase.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.location.HomebaseDatabase
import io.github.cydaro.homebase.data.money.MoneyApi
import io.github.cydaro.homebase.data.money.MoneyRepository

import javax.inject.Singleton

import kotlinx.serialization.json.Json

import retrofit2.Retrofit

/** Wires the Money repository from the shared Retrofit/Room singletons. */
@Module
@InstallIn(SingletonComponent::class)
object MoneyModule {
    @Provides
    @Singleton
    fun moneyApi(retrofit: Retrofit): MoneyApi = retrofit.create(MoneyApi::class.java)

    /**
     * The repository gets families.family itself rather than its current value, so it can see a
     * family that loads later.
     */
    @Provides
    @Singleton
    fun moneyRepository(
        api: MoneyApi,
        db: HomebaseDatabase,
        json: Json,
        families: FamilyRepository,
    ): MoneyRepository =
        MoneyRepository(api, db.moneyMonths(), families.family, json)
}
