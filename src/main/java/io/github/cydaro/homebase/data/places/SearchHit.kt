package io.github.cydaro.homebase.data.places

/** A place search result: a label plus its coordinates. */
data class SearchHit(val label: String, val lat: Double, val lng: Double)
