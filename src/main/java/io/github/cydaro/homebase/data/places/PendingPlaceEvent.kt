package io.github.cydaro.homebase.data.places

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A place enter or exit event that is still pending. */
@Entity(tableName = "pending_place_events")
data class PendingPlaceEvent(
    @PrimaryKey val id: String,
    val placeId: Long,
    val enter: Boolean,
    val occurredAt: Long,
)
