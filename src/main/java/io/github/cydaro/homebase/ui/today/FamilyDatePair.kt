/*
 * Joins a nullable family and a date, unchanged, into a Pair so both travel downstream together.
 */
package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.data.family.Family
import java.time.LocalDate

internal class FamilyDatePair : suspend (Family?, LocalDate) -> Pair<Family?, LocalDate> {
    override suspend fun invoke(family: Family?, today: LocalDate) = family to today
}
