package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

// Live refresh for the events list: an "events.changed" publish tells the app to refresh its
// events.
//
// A publish that carries the caller's own member id is that caller's mutation, which already
// applied locally, so it needs no refetch. Anything we can't attribute to the caller must
// refresh, including a malformed payload.
object EventLive {
    const val EVENTS_CHANGED = "events.changed"

    @Serializable
    private data class Changed(@SerialName("member_id") val memberId: Long? = null)

    /** Refresh unless the change certainly came from this account. */
    fun shouldRefresh(data: String, myMemberId: Long?, json: Json): Boolean {
        /**
         * A payload that fails to decode can't be attributed, so it refreshes.
         */
        val changed = runCatching { json.decodeFromString<Changed>(data) }.getOrNull() ?: return true
        /**
         * Refresh when our own id is unknown or the publish lacks member_id, since neither proves
         * the change was ours.
         */
        return myMemberId == null || changed.memberId != myMemberId
    }
}
