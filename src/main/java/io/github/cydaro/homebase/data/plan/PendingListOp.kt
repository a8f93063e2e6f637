package io.github.cydaro.homebase.data.plan

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One queued op against a list, stored in the pending_list_ops table.
 */
@Entity(tableName = "pending_list_ops")
data class PendingListOp(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val listId: Long,
    /** The serialized op body; this string is opaque here. */
    val json: String
)
