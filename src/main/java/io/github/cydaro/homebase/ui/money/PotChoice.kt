package io.github.cydaro.homebase.ui.money

/** A pot reduced to its id and name. */
data class PotChoice(val id: Long, val name: String)
