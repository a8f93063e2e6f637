package io.github.cydaro.homebase.data.plan

import java.time.LocalDate

/**
 * A public holiday as the domain model uses it.
 *
 * @param states State codes the holiday applies to.
 * @param memberIds IDs of the members the holiday is linked to (empty if none).
 * @param tentative Whether the date is not yet confirmed.
 */
data class Holiday(
    val date: LocalDate,
    val name: String,
    val nationwide: Boolean,
    val states: List<String>,
    val memberIds: List<Long>,
    val tentative: Boolean,
)
