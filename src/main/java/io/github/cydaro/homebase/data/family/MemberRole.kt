/*
 * Lists the roles a family member can hold, serialized as lowercase names such as "child".
 */
package io.github.cydaro.homebase.data.family

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class MemberRole {
    @SerialName("admin") Admin,
    @SerialName("adult") Adult,
    @SerialName("child") Child,
}
