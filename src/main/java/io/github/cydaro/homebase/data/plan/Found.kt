package io.github.cydaro.homebase.data.plan

/** A span of text recognised as having the given [FoundRole]. */
data class Found(val range: IntRange, val role: FoundRole)
