package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

// Live refresh for lists: a "list.changed" publish names the list whose items changed and the
// member who changed them. The caller's own change is already applied locally, so it needs no
// refetch.
object ListLive {
    @Serializable
    private data class Changed(
        @SerialName("list_id") val listId: Long,
        @SerialName("member_id") val memberId: Long? = null,
    )

    /**
     * The list to refetch, or null when there is none: the payload names no list it can be read
     * from, or the change certainly came from this account.
     */
    fun listToRefresh(data: String, myMemberId: Long?, json: Json): Long? {
        val changed = runCatching { json.decodeFromString<Changed>(data) }.getOrNull() ?: return null
        // An unknown own id, or a publish without member_id, can't prove the change was ours.
        return changed.listId.takeIf { myMemberId == null || changed.memberId != myMemberId }
    }
}
