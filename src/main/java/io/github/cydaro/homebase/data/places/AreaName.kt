package io.github.cydaro.homebase.data.places

/// Reverse-geocodes coordinates into a short human area/neighborhood name.
fun interface AreaName {
    /**
     * Null means no name. CheckInRepository also falls back on blank or thrown results.
     */
    suspend operator fun invoke(lat: Double, lng: Double): String?
}
