/*
 * Serializable route value that carries an event id and an occurrence string.
 */
package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class EventRoute(val eventId: Long, val occurrence: String)
