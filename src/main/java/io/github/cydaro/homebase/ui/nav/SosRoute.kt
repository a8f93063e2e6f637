package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

/**
 * The SOS screen route.
 *
 * [raise] is a one-shot trigger asking the screen to raise an event; it
 * defaults to false.
 */
@Serializable
data class SosRoute(val raise: Boolean = false)
