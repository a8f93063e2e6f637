/*
 * Defines a navigation route that takes no arguments.
 */
package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

/**
 * A data object gives one shared, serializable instance for every navigation.
 */
@Serializable
data object EventPinRoute
