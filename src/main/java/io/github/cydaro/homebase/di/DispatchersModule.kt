/*
 * Binds the unqualified CoroutineDispatcher to Dispatchers.IO. Without a scope, io() runs on every
 * injection, yet it always returns the same shared dispatcher.
 */
package io.github.cydaro.homebase.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Injectable IO dispatcher for testability. */
@Module
@InstallIn(SingletonComponent::class)
object DispatchersModule {
    @Provides
    fun io(): CoroutineDispatcher = Dispatchers.IO
}
