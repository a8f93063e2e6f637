/*
 * Serializable route carrying a Long id and a month string, both required.
 */
package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

@Serializable data class AllowanceRoute(val id: Long, val month: String)
