package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.data.money.Spend
import io.github.cydaro.homebase.data.places.Place

/** What the allowance wallet shows. */
data class AllowanceUiState(
    val line: MoneyLine? = null,
    val spends: List<Spend> = emptyList(),
    val members: List<Member> = emptyList(),
    val shops: List<Place> = emptyList(),
    val linked: List<Place> = emptyList(),
)
