package io.github.cydaro.homebase.ui.places

import io.github.cydaro.homebase.data.places.PlaceKind
import io.github.cydaro.homebase.data.places.SearchHit

/**
 * State of the place editor. [canSave] gates the Save button: a name, and not mid-save.
 */
data class PlaceEditorState(
    val id: Long? = null,
    val name: String = "",
    val kind: PlaceKind = PlaceKind.Other,
    val isDefault: Boolean = false,
    /** Arrival radius, metres. */
    val radiusM: Int = 100,
    val lat: Double? = null,
    val lng: Double? = null,
    val saving: Boolean = false,
    val error: String? = null,
    val saved: Boolean = false,
    /** Map-search results; empty until a search has been run. */
    val results: List<SearchHit> = emptyList(),
    val searching: Boolean = false,
    val nothingFound: Boolean = false,
    /** "Use my location" pass in flight. */
    val locating: Boolean = false,
) {
    /** Save needs a name, and no save already in flight. */
    val canSave: Boolean get() = name.isNotBlank() && !saving
}
