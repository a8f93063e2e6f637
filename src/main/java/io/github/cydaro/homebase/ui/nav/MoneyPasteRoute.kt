/*
 * Declares a serializable route carrying one flag, rows, which defaults to false when omitted.
 */
package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

@Serializable data class MoneyPasteRoute(val rows: Boolean = false)
