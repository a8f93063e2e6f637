/*
 * Stores each money line it is called with in the sheet MutableState, replacing the previous value
 * so readers recompose with it.
 */
package io.github.cydaro.homebase.ui.money

import androidx.compose.runtime.MutableState

import io.github.cydaro.homebase.data.money.MoneyLine

internal class MoneyLineSheetSetter(
    private val sheetDelegate: MutableState<MoneyLine?>,
) : (MoneyLine) -> Unit {
    override fun invoke(line: MoneyLine) {
        sheetDelegate.value = line
    }
}
