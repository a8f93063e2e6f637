package io.github.cydaro.homebase.data.money

import kotlinx.serialization.Serializable

/** A switch body: `{ "on": bool }`. */
@Serializable
data class SwitchInput(
    val on: Boolean,
)
