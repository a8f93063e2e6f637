/*
 * Builds the one Retrofit instance that feature API interfaces are created from. It pairs a shared
 * OkHttpClient carrying AuthInterceptor with a kotlinx.serialization converter that uses the
 * singleton Json. The ping and backup APIs are provided here, and retrofit() is a plain helper
 * that the provider calls with the build's API_BASE_URL.
 */
package io.github.cydaro.homebase.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import io.github.cydaro.homebase.BuildConfig
import io.github.cydaro.homebase.data.auth.AuthInterceptor
import io.github.cydaro.homebase.data.backup.BackupApi
import io.github.cydaro.homebase.data.ping.PingApi

import java.util.concurrent.TimeUnit

import javax.inject.Singleton

import kotlinx.serialization.json.Json

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** The networking graph. One shared OkHttp client with the auth interceptor. */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * Unknown JSON keys are skipped instead of failing decoding, so server responses may carry
     * fields the models lack.
     */
    @Provides @Singleton
    fun provideJson(): Json = Json { ignoreUnknownKeys = true }

    /**
     * Connecting and reading each time out after 10 seconds, and every request sent on this client
     * passes through AuthInterceptor.
     */
    @Provides @Singleton
    fun provideOkHttpClient(auth: AuthInterceptor): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(auth)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()

    @Provides @Singleton
    fun provideRetrofit(client: OkHttpClient, json: Json): Retrofit =
        retrofit(BuildConfig.API_BASE_URL, client, json)

    @Provides @Singleton
    fun providePingApi(retrofit: Retrofit): PingApi = retrofit.create(PingApi::class.java)

    @Provides @Singleton
    fun provideBackupApi(retrofit: Retrofit): BackupApi =
        retrofit.create(BackupApi::class.java)

    /**
     * This is not a provider, so Hilt never calls it. Retrofit rejects a baseUrl whose path does
     * not end in "/".
     */
    fun retrofit(baseUrl: String, client: OkHttpClient, json: Json): Retrofit =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
}
