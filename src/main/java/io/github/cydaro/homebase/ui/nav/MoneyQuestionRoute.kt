/*
 * Declares a serializable singleton route key; as a data object, it compares equal only to itself.
 */
package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

@Serializable data object MoneyQuestionRoute
