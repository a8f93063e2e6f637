package io.github.cydaro.homebase.data.money

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

// The confirmation token is always written, even when it holds the default value.
@OptIn(ExperimentalSerializationApi::class)
@Serializable data class DeleteAllInput(@EncodeDefault val confirm: String = "DELETE")
