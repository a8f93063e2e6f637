package io.github.cydaro.homebase.data.plan

import java.time.Instant

/** A member's busy window, from [start] to [end]. */
data class Busy(val memberId: Long, val start: Instant, val end: Instant)
