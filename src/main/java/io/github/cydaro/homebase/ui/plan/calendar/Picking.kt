/*
 * Marks which of the four values, the start or end day or time, is being picked.
 */
package io.github.cydaro.homebase.ui.plan.calendar

enum class Picking { StartDay, StartTime, EndDay, EndTime }
