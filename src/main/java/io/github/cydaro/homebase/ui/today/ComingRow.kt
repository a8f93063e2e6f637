/*
 * Holds one event occurrence on a given day, with its title and five plain string lists, and no
 * behavior.
 */
package io.github.cydaro.homebase.ui.today

import java.time.LocalDate

data class ComingRow(
    val eventId: Long,
    val occurrence: String,
    val day: LocalDate,
    val title: String,
    val who: List<String>,
    val buy: List<String>,
    val bring: List<String>,
    val jobs: List<String>,
    val pay: List<String>,
)
