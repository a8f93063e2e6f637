/*
 * Creates the family and invite Retrofit services from the shared Retrofit instance. Each is a
 * singleton, so create() runs once and all consumers share one proxy.
 */
package io.github.cydaro.homebase.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import io.github.cydaro.homebase.data.family.FamilyApi
import io.github.cydaro.homebase.data.invite.InviteApi

import javax.inject.Singleton

import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object FamilyModule {
    @Provides
    @Singleton
    fun familyApi(retrofit: Retrofit): FamilyApi = retrofit.create(FamilyApi::class.java)

    @Provides
    @Singleton
    fun inviteApi(retrofit: Retrofit): InviteApi = retrofit.create(InviteApi::class.java)
}
