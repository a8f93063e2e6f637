package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

/** Create/edit a place. [shop] = whether the entry is a shop rather than a place. */
@Serializable data class PlaceEditorRoute(val id: Long? = null, val shop: Boolean = false)
