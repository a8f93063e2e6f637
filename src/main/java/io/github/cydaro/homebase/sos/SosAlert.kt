package io.github.cydaro.homebase.sos

import android.content.Intent

/**
 * Another member's SOS, as the `sos` push carries it. It travels on to the alarm service and the
 * alert screen as intent extras under the same keys.
 *
 * @property startedAt the ISO-8601 instant the SOS was raised, as the server sent it.
 */
data class SosAlert(
    val sosId: Long,
    val memberName: String,
    val lat: Double?,
    val lng: Double?,
    val startedAt: String,
) {
    /** Writes this alert into [intent] and returns it. */
    fun into(intent: Intent): Intent =
        intent.putExtra(SOS_ID, sosId.toString())
            .putExtra(MEMBER_NAME, memberName)
            .putExtra(LAT, lat?.toString())
            .putExtra(LNG, lng?.toString())
            .putExtra(STARTED_AT, startedAt)

    companion object {
        private const val SOS_ID = "sos_id"
        private const val MEMBER_NAME = "member_name"
        private const val LAT = "lat"
        private const val LNG = "lng"
        private const val STARTED_AT = "started_at"

        /** The alert in a push's data; null without a numeric `sos_id`. */
        fun from(data: Map<String, String>): SosAlert? {
            val id = data[SOS_ID]?.toLongOrNull() ?: return null
            return SosAlert(
                sosId = id,
                memberName = data[MEMBER_NAME].orEmpty(),
                // The server sends an empty value for an SOS raised without a fix.
                lat = data[LAT]?.toDoubleOrNull(),
                lng = data[LNG]?.toDoubleOrNull(),
                startedAt = data[STARTED_AT].orEmpty(),
            )
        }

        /** The alert that [into] wrote into [intent]; null when it carries none. */
        fun from(intent: Intent): SosAlert? =
            from(
                listOf(SOS_ID, MEMBER_NAME, LAT, LNG, STARTED_AT)
                    .mapNotNull { key -> intent.getStringExtra(key)?.let { key to it } }
                    .toMap(),
            )
    }
}
