package io.github.cydaro.homebase.ui.money

/** The kinds of sheet a pot can show. */
enum class PotSheet { TakeOut, PayOut, Adjust }
