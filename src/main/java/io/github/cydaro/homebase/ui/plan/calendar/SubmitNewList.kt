package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.runtime.MutableState

/**
 * Create a list from the "New list" dialog then route to it: onto the family list
 * when made for the family, otherwise set on the draft and picked. A failed
 * creation shows an offline message instead of faking success.
 */
internal suspend fun submitNewList(
    onNewList: (suspend (String, String) -> Long?)?,
    name: String,
    emoji: String,
    forFamily: Boolean,
    onFamilyList: (Long) -> Unit,
    onChange: (EventDraft) -> Unit,
    draft: EventDraft,
    onPickList: (Long) -> Unit,
    makeOffline: MutableState<Boolean>,
    makingFor: MutableState<Boolean?>
) {
    // A missing callback is treated the same as a failed creation, so both show the offline
    // message.
    val id = onNewList?.invoke(name, emoji)
    if (id == null) {
        makeOffline.value = true
        // Leaves makingFor untouched, so the dialog state survives for a retry.
        return
    }
    if (forFamily) onFamilyList(id)
    else { onChange(draft.copy(prepListId = id)); onPickList(id) }
    makingFor.value = null
    // Clears any offline message left by an earlier failed attempt.
    makeOffline.value = false
}
