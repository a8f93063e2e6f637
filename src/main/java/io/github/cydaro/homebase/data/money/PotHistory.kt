package io.github.cydaro.homebase.data.money

import kotlinx.serialization.Serializable

/** A pot's moves, as `api/money/pots/{id}` returns them. */
@Serializable
data class PotHistory(val history: List<PotMoveDto> = emptyList())
