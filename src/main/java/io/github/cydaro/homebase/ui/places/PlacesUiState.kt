/*
 * Places screen state: place rows, an edit flag and optional own coordinates.
 */
package io.github.cydaro.homebase.ui.places

data class PlacesUiState(
    val rows: List<PlaceRow> = emptyList(),
    val canEdit: Boolean = false,
    val myLat: Double? = null,
    val myLng: Double? = null,
)
