/*
 * Turns a minute count into one whole number in the largest unit that fits, and discards the
 * remainder.
 */
package io.github.cydaro.homebase.ui.today

/** Elapsed minutes expressed in minutes, hours or days. */
data class UpdatedTile(val value: Long, val unit: Unit) {
    enum class Unit { Minutes, Hours, Days }
    companion object {
        /**
         * For example, 90 gives 1 Hours and 1500 gives 1 Days.
         */
        fun of(minutes: Long): UpdatedTile = when {
            minutes < 60 -> UpdatedTile(minutes, Unit.Minutes)
            minutes < 1440 -> UpdatedTile(minutes / 60, Unit.Hours)
            else -> UpdatedTile(minutes / 1440, Unit.Days)
        }
    }
}
