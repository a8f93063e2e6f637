/*
 * Pairs a shown message with callbacks that undo or finalize an action; commit does nothing unless
 * given.
 */
package io.github.cydaro.homebase.ui.plan

internal data class Undoable(val message: String, val undo: () -> Unit, val commit: () -> Unit = {})
