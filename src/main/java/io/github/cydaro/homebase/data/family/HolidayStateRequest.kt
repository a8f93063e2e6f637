package io.github.cydaro.homebase.data.family

import kotlinx.serialization.Serializable

/** Body carrying a [MalaysianStates] holiday state code. */
@Serializable
data class HolidayStateRequest(val state: String?)
