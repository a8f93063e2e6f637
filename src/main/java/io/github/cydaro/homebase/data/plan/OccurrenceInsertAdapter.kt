package io.github.cydaro.homebase.data.plan

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
internal class OccurrenceInsertAdapter : EntityInsertAdapter<OccurrenceEntity>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `event_occurrences` (`eventId`,`occurrence`,`title`,`notes`,`startsAtMs`,`endsAtMs`,`allDay`,`tz`,`placeId`,`placeText`,`forMemberIds`,`createdBy`,`repeatJson`,`reminders`,`changed`,`canEdit`,`prepareJson`,`readyN`,`readyOf`,`prepListId`,`prepBuyBy`,`prepBuyBySet`,`placeAddress`,`placeLat`,`placeLng`,`arrivalsJson`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: OccurrenceEntity) {
    statement.bindLong(1, entity.eventId)
    statement.bindText(2, entity.occurrence)
    statement.bindText(3, entity.title)
    val _tmpNotes: String? = entity.notes
    if (_tmpNotes == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpNotes)
    }
    statement.bindLong(5, entity.startsAtMs)
    statement.bindLong(6, entity.endsAtMs)
    val _tmp: Long = if (entity.allDay) 1L else 0L
    statement.bindLong(7, _tmp)
    statement.bindText(8, entity.tz)
    val _tmpPlaceId: Long? = entity.placeId
    if (_tmpPlaceId == null) {
      statement.bindNull(9)
    } else {
      statement.bindLong(9, _tmpPlaceId)
    }
    val _tmpPlaceText: String? = entity.placeText
    if (_tmpPlaceText == null) {
      statement.bindNull(10)
    } else {
      statement.bindText(10, _tmpPlaceText)
    }
    statement.bindText(11, entity.forMemberIds)
    val _tmpCreatedBy: Long? = entity.createdBy
    if (_tmpCreatedBy == null) {
      statement.bindNull(12)
    } else {
      statement.bindLong(12, _tmpCreatedBy)
    }
    val _tmpRepeatJson: String? = entity.repeatJson
    if (_tmpRepeatJson == null) {
      statement.bindNull(13)
    } else {
      statement.bindText(13, _tmpRepeatJson)
    }
    statement.bindText(14, entity.reminders)
    val _tmp_1: Long = if (entity.changed) 1L else 0L
    statement.bindLong(15, _tmp_1)
    val _tmp_2: Long = if (entity.canEdit) 1L else 0L
    statement.bindLong(16, _tmp_2)
    statement.bindText(17, entity.prepareJson)
    statement.bindLong(18, entity.readyN.toLong())
    statement.bindLong(19, entity.readyOf.toLong())
    val _tmpPrepListId: Long? = entity.prepListId
    if (_tmpPrepListId == null) {
      statement.bindNull(20)
    } else {
      statement.bindLong(20, _tmpPrepListId)
    }
    val _tmpPrepBuyBy: String? = entity.prepBuyBy
    if (_tmpPrepBuyBy == null) {
      statement.bindNull(21)
    } else {
      statement.bindText(21, _tmpPrepBuyBy)
    }
    val _tmp_3: Long = if (entity.prepBuyBySet) 1L else 0L
    statement.bindLong(22, _tmp_3)
    val _tmpPlaceAddress: String? = entity.placeAddress
    if (_tmpPlaceAddress == null) {
      statement.bindNull(23)
    } else {
      statement.bindText(23, _tmpPlaceAddress)
    }
    val _tmpPlaceLat: Double? = entity.placeLat
    if (_tmpPlaceLat == null) {
      statement.bindNull(24)
    } else {
      statement.bindDouble(24, _tmpPlaceLat)
    }
    val _tmpPlaceLng: Double? = entity.placeLng
    if (_tmpPlaceLng == null) {
      statement.bindNull(25)
    } else {
      statement.bindDouble(25, _tmpPlaceLng)
    }
    statement.bindText(26, entity.arrivalsJson)
  }
}
