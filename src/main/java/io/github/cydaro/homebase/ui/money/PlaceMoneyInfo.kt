package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.money.MoneyMonth

/**
 * Money info for a place card: the month's amount for that place, and the name of the
 * allowance linked to it. Null when the place has neither an amount nor a linked allowance.
 */
data class PlaceMoneyInfo(
    val monthSen: Long,
    val allowanceName: String?,
) {
    companion object {
        fun of(month: MoneyMonth?, placeId: Long?): PlaceMoneyInfo? {
            if (month == null || placeId == null) return null
            val money = month.places.firstOrNull { it.placeId == placeId } ?: return null
            // A place linked to an allowance is kept even when its amount is zero or negative.
            if (money.monthSen <= 0 && money.allowanceId == null) return null
            // allowanceName stays null when no commitment matches the allowance id.
            return PlaceMoneyInfo(
                monthSen = money.monthSen,
                allowanceName = month.commitments.firstOrNull { it.id == money.allowanceId }?.name,
            )
        }
    }
}
