package io.github.cydaro.homebase.ui.nav

import kotlinx.serialization.Serializable

/**
 * Navigation route for the event editor. Every argument is optional.
 */
@Serializable
data class EventEditorRoute(
    val eventId: Long? = null,
    val occurrence: String? = null,
    val scope: String? = null,
    val day: String? = null,
    val fromShare: Boolean = false,
    val notice: Boolean = false,
)
