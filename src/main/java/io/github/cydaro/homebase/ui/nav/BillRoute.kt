/*
 * Serializable route carrying only a Long id; equality compares that id.
 */
package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

@Serializable data class BillRoute(val id: Long)
