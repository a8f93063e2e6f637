package io.github.cydaro.homebase.data.family

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Partial update of a family member. Send only the fields you mean to
 * change; every field is optional and defaults to `null`. */
@Serializable
data class MemberPatch(
    @SerialName("display_name") val displayName: String? = null,
    val colour: String? = null,
    val birthday: String? = null,
    val role: MemberRole? = null,
    @SerialName("school_class") val schoolClass: String? = null,
    val teacher: String? = null,
    val timetable: Map<String, List<String>>? = null,
)
