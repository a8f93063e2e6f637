package io.github.cydaro.homebase.ui.plan

import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.plan.Suggestion

/**
 * A blank emoji is dropped from title, so it is just the name. mayChange is false without manage
 * rights when either me or the item's creator is null.
 */
data class ListUiState(
    val name: String = "",
    val emoji: String? = null,
    val open: List<ItemUi> = emptyList(),
    val done: List<ItemUi> = emptyList(),
    val liveName: String? = null,
    val waiting: Int = 0,
    val offline: Boolean = false,
    val canManage: Boolean = false,
    val suggestions: List<Suggestion> = emptyList(),
    /** The household members. */
    val members: List<Member> = emptyList(),
    /** The caller themself. */
    val me: Member? = null,
    val gone: Boolean = false,
    val missing: Boolean = false,
    val placeIds: Set<Long> = emptySet(),
) {
    /** Display title — the emoji, when there is one, before the name. */
    val title: String
        get() = listOfNotNull(emoji?.ifBlank { null }, name).joinToString(" ")

    /** Number of open items. */
    val left: Int get() = open.size

    /** Whether the caller may change [item]: manage any; otherwise only their own. */
    fun mayChange(item: ItemUi): Boolean =
        canManage || (me != null && item.createdBy != null && item.createdBy == me.id)
}
