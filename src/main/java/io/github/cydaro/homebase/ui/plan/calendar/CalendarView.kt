/*
 * Picks which calendar layout is shown, an agenda list or a month grid.
 */
package io.github.cydaro.homebase.ui.plan.calendar

enum class CalendarView { Agenda, Month }
