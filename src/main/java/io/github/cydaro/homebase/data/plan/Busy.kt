package io.github.cydaro.homebase.data.plan

import java.time.Instant

/** A member's busy window, from [start] to [end]. */
data class Busy(val memberId: Long, val start: Instant, val end: Instant)

/**
 * Re-serializing through Instant normalizes stored text; malformed input throws here.
 */
fun BusyDto.toEntity() = BusyEntity(memberId, Instant.parse(start).toString(),
    Instant.parse(end).toString())

fun BusyEntity.toBusy() = Busy(memberId, Instant.parse(start), Instant.parse(end))
