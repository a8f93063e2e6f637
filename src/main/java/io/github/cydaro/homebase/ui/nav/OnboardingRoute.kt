/*
 * Declares a serializable singleton route key that carries no arguments.
 */
package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

@Serializable data object OnboardingRoute
