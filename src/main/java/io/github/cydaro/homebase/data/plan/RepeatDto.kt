package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.Serializable

/**
 * Recurrence rule. JSON shape:
 * `{freq:'weekly', days:['MO']}` · `{freq:'monthly', monthly:'weekday'}` (nth-weekday) or any
 * other `monthly` value (keep the same date) · `{freq:'daily'}` · `{freq:'yearly'}`. Optional
 * bounds [until] (`yyyy-MM-dd`) and [count].
 */
@Serializable
data class RepeatDto(
    val freq: String,
    val days: List<String>? = null,
    val monthly: String? = null,
    val until: String? = null,
    val count: Int? = null,
)
