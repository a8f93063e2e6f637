package io.github.cydaro.homebase.data.location

/**
 * Tracks how long fixes have stayed within [radiusM] of an anchor point; the
 * device counts as parked once that has lasted [forMs]. A fix outside the
 * radius re-anchors.
 */
class LiveStillness(private val radiusM: Double = 30.0, private val forMs: Long = 3 * 60_000L) {

    private var anchorLat = 0.0
    private var anchorLng = 0.0
    private var anchorAt = 0L
    private var lastAt = 0L
    private var started = false

    fun add(atMs: Long, lat: Double, lng: Double) {
        // The first fix always anchors. A fix exactly radiusM away keeps the anchor.
        if (!started || Geo.distanceMeters(anchorLat, anchorLng, lat, lng) > radiusM) {
            started = true
            anchorLat = lat
            anchorLng = lng
            anchorAt = atMs
        }
        lastAt = atMs
    }

    /**
     * With defaults, fixes within 30 m for 180_000 ms after the anchor make this true.
     */
    fun parked(): Boolean = started && lastAt - anchorAt >= forMs

    fun stillForMs(): Long = if (started) lastAt - anchorAt else 0L

    /**
     * The next add re-anchors because started is false.
     */
    fun reset() { started = false }
}
