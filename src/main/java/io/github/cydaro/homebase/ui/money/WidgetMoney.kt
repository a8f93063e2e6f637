/*
 * Immutable value bundling a name, status text and an overdue flag.
 */
package io.github.cydaro.homebase.ui.money

data class WidgetMoney(val name: String, val status: String, val overdue: Boolean)
