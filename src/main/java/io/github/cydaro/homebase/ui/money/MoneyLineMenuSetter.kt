/*
 * Stores the money line it is called with in a shared MutableState, so Compose readers of that
 * state recompose showing it.
 */
package io.github.cydaro.homebase.ui.money

import androidx.compose.runtime.MutableState

import io.github.cydaro.homebase.data.money.MoneyLine

internal class MoneyLineMenuSetter(
    private val menuForDelegate: MutableState<MoneyLine?>,
) : (MoneyLine) -> Unit {
    override fun invoke(line: MoneyLine) {
        menuForDelegate.value = line
    }
}
