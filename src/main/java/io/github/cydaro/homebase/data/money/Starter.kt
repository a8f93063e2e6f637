package io.github.cydaro.homebase.data.money

/** One starter entry. */
data class Starter(
    val name: String,
    val kind: String,
    val schedule: String = "monthly",
    val everyMonths: Int? = null,
    val anchor: String? = null,
    val countsAsSpending: Boolean = true,
)
