package io.github.cydaro.homebase.data.money

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Live money events: [shouldRefresh] decides whether the open Money screen refetches its
 * month or ignores an event this member caused.
 */
object MoneyLive {
    /** Event name for money changes. */
    const val MONEY_CHANGED = "money.changed"

    /** True when the event is something this open screen should refetch for. */
    fun shouldRefresh(data: String, myMemberId: Long?, json: Json): Boolean {
        val changed = runCatching { json.decodeFromString<Changed>(data) }.getOrNull()
            ?: return true // unparseable: refresh
        // With no known member, every event refreshes. An event without member_id also refreshes,
        // because null never equals a real id.
        return myMemberId == null || changed.memberId != myMemberId
    }

    @Serializable
    private data class Changed(
        @SerialName("member_id") val memberId: Long? = null,
    )
}
