package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

/** A list, keyed by id. */
@Serializable
data class ListRoute(val listId: Long)
