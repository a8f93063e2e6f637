package io.github.cydaro.homebase.ui.plan

/** The segments of the Plan tab. */
enum class PlanSegment { Calendar, Lists }
