/*
 * Defines a Dagger qualifier annotation kept in compiled class files but not visible at runtime.
 */
package io.github.cydaro.homebase.di

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IoDispatcher
