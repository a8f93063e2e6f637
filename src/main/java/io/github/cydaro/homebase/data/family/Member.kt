package io.github.cydaro.homebase.data.family

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// A family member as serialized to and from JSON; snake_case keys are mapped via
// @SerialName, and optional fields default to null or false when omitted.

@Serializable
data class Member(
    val id: Long,
    val kind: MemberKind,
    @SerialName("display_name") val displayName: String,
    val role: MemberRole? = null,
    val colour: String,
    @SerialName("avatar_url") val avatarUrl: String? = null,
    @SerialName("photo_url") val photoUrl: String? = null,
    val birthday: String? = null,
    @SerialName("is_me") val isMe: Boolean = false,
    @SerialName("sharing_paused") val sharingPaused: Boolean = false,
    @SerialName("holiday_state") val holidayState: String? = null,
    @SerialName("school_state") val schoolState: String? = null,
    @SerialName("school_class") val schoolClass: String? = null,
    val teacher: String? = null,
    val timetable: Map<String, List<String>>? = null,
)
