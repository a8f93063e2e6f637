/*
 * Serializable route value that carries a single member id as a Long.
 */
package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

@Serializable
data class HistoryRoute(val memberId: Long)
