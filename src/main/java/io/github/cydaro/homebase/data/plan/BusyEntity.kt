package io.github.cydaro.homebase.data.plan

import androidx.room.Entity

/**
 * Per-member busy block stored in the busy_blocks table.
 */
@Entity(tableName = "busy_blocks", primaryKeys = ["memberId", "start", "end"])
data class BusyEntity(
  val memberId: Long,
  val start: String, // ISO instant
  val end: String,
)
