/*
 * Holds a Hijri day, month and year as plain numbers, as ExtraDates.hijri fills them.
 */
package io.github.cydaro.homebase.ui.plan.calendar

data class HijriDay(val day: Int, val month: Int, val year: Int)
