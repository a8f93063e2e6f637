/*
 * Holds one SOS row with its start instant; distanceKm may be null.
 */
package io.github.cydaro.homebase.ui.today

import java.time.Instant

data class SosCard(val sosId: Long, val memberId: Long, val startedAt: Instant, val distanceKm: Double?)
