/*
 * Declares a serializable, argument-free singleton route key; its toString is its name.
 */
package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

@Serializable data object MoneyRoute
