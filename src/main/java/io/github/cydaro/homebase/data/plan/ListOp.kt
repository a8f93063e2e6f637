package io.github.cydaro.homebase.data.plan

import java.time.Instant
import java.time.LocalDate

/** One field-scoped edit to a shared-list row. */
sealed interface ListOp {
    /**
     * Names the row the op targets; in ListOps.apply, Add passes it as the first argument of the
     * new ListItemEntity.
     */
    val item: String
    /**
     * Written to the DTO with toString and read back with Instant.parse; Done stores it as epoch
     * millis in doneAt.
     */
    val at: Instant

    /**
     * When the DTO has no position, fromDto supplies 0.0.
     */
    data class Add(override val item: String, val text: String, val position: Double, override val at: Instant = Instant.now()) : ListOp
    data class Text(override val item: String, val text: String, override val at: Instant = Instant.now()) : ListOp
    data class Done(override val item: String, val done: Boolean, override val at: Instant = Instant.now()) : ListOp
    /**
     * In ListOps.apply, a null assigneeId also clears assignedBy.
     */
    data class Assign(override val item: String, val assigneeId: Long?, val dueOn: LocalDate?, val remind: Boolean, override val at: Instant = Instant.now()) : ListOp
    data class Delete(override val item: String, override val at: Instant = Instant.now()) : ListOp
    /** Removes the row if it is already completed. */
    data class Clear(override val item: String, override val at: Instant = Instant.now()) : ListOp

    fun toDto(): OpDto {
        // The empty op name is always replaced below, and each branch sets only its own subtype's
        // fields.
        val base = OpDto(op = "", item = item, at = at.toString())
        return when (this) {
            is Add -> base.copy(op = "add", text = text, position = position)
            is Text -> base.copy(op = "text", text = text)
            is Done -> base.copy(op = "done", done = done)
            is Assign -> base.copy(op = "assign", assigneeId = assigneeId, dueOn = dueOn?.toString(), remind = remind)
            is Delete -> base.copy(op = "delete")
            is Clear -> base.copy(op = "clear")
        }
    }

    companion object {
        fun fromDto(dto: OpDto): ListOp? {
            // An unparseable timestamp rejects the whole op rather than defaulting it, so at =
            // "yesterday" yields null.
            val at = runCatching { Instant.parse(dto.at) }.getOrNull() ?: return null
            // Unknown op names give null, and so do add, text and done when their required field
            // is missing.
            return when (dto.op) {
                "add" -> Add(dto.item, dto.text ?: return null, dto.position ?: 0.0, at)
                "text" -> Text(dto.item, dto.text ?: return null, at)
                "done" -> Done(dto.item, dto.done ?: return null, at)
                "assign" -> Assign(dto.item, dto.assigneeId, dto.dueOn?.let(LocalDate::parse), dto.remind ?: false, at)
                "delete" -> Delete(dto.item, at)
                "clear" -> Clear(dto.item, at)
                else -> null
            }
        }
    }
}
