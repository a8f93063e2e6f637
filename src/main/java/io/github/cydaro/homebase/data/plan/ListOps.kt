package io.github.cydaro.homebase.data.plan

/** Applies [ListOp]s to rows. [apply] returns the row to upsert, or `null` to drop it. */
object ListOps {
    /**
     * Add leaves an existing row untouched, so replaying it changes nothing; edits to a missing
     * row return null. doneAt takes the op's time, but doneBy and assignedBy take me.
     */
    fun apply(row: ListItemEntity?, op: ListOp, me: Long): ListItemEntity? = when (op) {
        is ListOp.Add -> row ?: ListItemEntity(op.item, listId = 0, text = op.text, position = op.position, createdBy = me)
        is ListOp.Text -> row?.copy(text = op.text)
        is ListOp.Done -> row?.copy(
            doneAt = if (op.done) op.at.toEpochMilli() else null,
            doneBy = if (op.done) me else null,
        )
        is ListOp.Assign -> row?.copy(
            assigneeId = op.assigneeId,
            assignedBy = if (op.assigneeId != null) me else null,
            dueOn = op.dueOn?.toString(),
            remind = op.remind,
        )
        is ListOp.Delete -> null
        // Clear: drop any row already in the completed state; undone rows stay as they are.
        is ListOp.Clear -> if (row?.doneAt != null) null else row
    }
}
