package io.github.cydaro.homebase.data.plan

// The kind of change made to an event: moved, cancelled, or its time changed.
enum class ChangeKind { MOVED, CANCELLED, TIME }
