package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.data.money.Spend
import io.github.cydaro.homebase.data.places.Place

/** Live state for the Allowance screen. */
data class AllowanceUiState(
    /** The allowance's line this month, or null while the month is loading. */
    val line: MoneyLine? = null,
    /** Top-level spends made on this allowance. */
    val spends: List<Spend> = emptyList(),
    /** Family members. */
    val members: List<Member> = emptyList(),
    /** All shops. */
    val shops: List<Place> = emptyList(),
    /** The places it is tagged to. */
    val linked: List<Place> = emptyList(),
)
