/*
 * Writes the money line it is called with into the sheet MutableState, overwriting whatever line
 * was held before.
 */
package io.github.cydaro.homebase.ui.money

import androidx.compose.runtime.MutableState

import io.github.cydaro.homebase.data.money.MoneyLine

internal class MoneyLineSheetSetterTwo(
    private val sheetDelegate: MutableState<MoneyLine?>,
) : (MoneyLine) -> Unit {
    override fun invoke(it: MoneyLine) {
        sheetDelegate.value = it
    }
}
