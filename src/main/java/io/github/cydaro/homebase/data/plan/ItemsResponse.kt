package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.Serializable

/** The items of one list, as `api/lists/{id}/items` and the ops endpoint return them. */
@Serializable
data class ItemsResponse(val items: List<ItemDto>)
