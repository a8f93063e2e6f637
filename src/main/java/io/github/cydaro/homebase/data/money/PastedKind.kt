/*
 * Kinds that a parsed pasted row can be classified as.
 */
package io.github.cydaro.homebase.data.money

/**
 * Rows default to BILL; set-aside, borrow or allowance wording changes the kind, checked in that
 * order.
 */
enum class PastedKind { BILL, SET_ASIDE, ALLOWANCE, BORROW }
