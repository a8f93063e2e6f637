package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One upcoming due date, with the months left and the portion in sen. */
@Serializable
data class PortionPreview(
    @SerialName("due_on") val dueOn: String,
    val tentative: Boolean = false,
    @SerialName("months_left") val monthsLeft: Int,
    @SerialName("portion_sen") val portionSen: Long,
)
