package io.github.cydaro.homebase.ui.plan

import io.github.cydaro.homebase.ui.theme.HbTint

/** A drawable resource together with its tint. */
data class PlanObject(
    val res: Int,
    val tint: HbTint,
)
