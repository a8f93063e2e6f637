/*
 * Holds one month of money data as a single immutable value decoded with kotlinx.serialization,
 * combining totals and counts with nested lists of lines, commitments, pots, borrows, visits,
 * spends and shops.
 */
package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only month, startsOn and endsOn lack defaults, so a payload missing any of them fails to decode;
 * an absent key for any other field yields zero, an empty list, a fresh nested object, moneyOn
 * true or setUp false.
 */
@Serializable
data class MoneyMonth(
    val month: String,
    @SerialName("starts_on") val startsOn: String,
    @SerialName("ends_on") val endsOn: String,
    @SerialName("committed_sen") val committedSen: Long = 0,
    @SerialName("done_sen") val doneSen: Long = 0,
    @SerialName("done_count") val doneCount: Int = 0,
    @SerialName("line_count") val lineCount: Int = 0,
    val overdue: List<MoneyLine> = emptyList(),
    val lines: List<MoneyLine> = emptyList(),
    val commitments: List<Commitment> = emptyList(),
    val pots: List<PotView> = emptyList(),
    val borrows: List<Borrow> = emptyList(),
    val visits: List<Visit> = emptyList(),
    val spends: List<Spend> = emptyList(),
    val spent: Spent = Spent(),
    val places: List<PlaceMoney> = emptyList(),
    @SerialName("shop_names") val shopNames: List<ShopName> = emptyList(),
    val shops: List<ShopChoice> = emptyList(),
    val me: MoneyMe = MoneyMe(),
    @SerialName("money_on") val moneyOn: Boolean = true,
    @SerialName("set_up") val setUp: Boolean = false,
)
