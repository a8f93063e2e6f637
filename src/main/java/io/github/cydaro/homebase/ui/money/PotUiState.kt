package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.money.Borrow
import io.github.cydaro.homebase.data.money.Commitment
import io.github.cydaro.homebase.data.money.PotMoveDto
import io.github.cydaro.homebase.data.money.PotView

/**
 * Immutable screen state for a pot. [pot] is null until one is loaded.
 */
data class PotUiState(
    val pot: PotView? = null,
    /** The pot's commitment; null when there is none. */
    val commitment: Commitment? = null,
    /** Borrows against this pot; empty when there are none. */
    val borrows: List<Borrow> = emptyList(),
    val history: List<PotMoveDto> = emptyList(),
    /** The family's members. */
    val members: List<Member> = emptyList(),
    /** A user-facing error message; null when there is none. */
    val error: String? = null,
    /** Whether an operation is in progress. */
    val busy: Boolean = false,
)
