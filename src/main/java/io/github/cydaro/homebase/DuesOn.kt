package io.github.cydaro.homebase

import java.time.LocalDate

/** Dues in the week starting [date], for the current family. */
fun HomebaseApp.duesOn(date: LocalDate) =
    money.dues(date, date.plusDays(7), date, families.family.value)
