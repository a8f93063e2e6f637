package io.github.cydaro.homebase.data.plan

import java.time.LocalDate

/**
 * For a BRING item with a pack state, state holds that pack state instead, so packed and canPack
 * read it.
 */
data class PrepItem(
    val uuid: String, val kind: PrepKind, val text: String, val state: String,
    val assigneeId: Long? = null, val dueOn: LocalDate? = null, val amountSen: Long? = null,
    val doneAt: String? = null, val doneBy: Long? = null,
    val listId: Long? = null,
    val packedBy: Long? = null, val packedAt: String? = null,
    /** A link that passed WebLink.ok, or null. */
    val link: String? = null,
) {
    /** Done for either kind — buying, bringing, paying, or doing. */
    val ready get() = state in setOf("got", "have", "done", "paid", "packed")
    /** A BRING item whose packing can be toggled. */
    val canPack: Boolean get() = kind == PrepKind.BRING && state in setOf("packed", "to_pack")
    val packed get() = state == "packed"
}
