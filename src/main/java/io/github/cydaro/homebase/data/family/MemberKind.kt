/*
 * Defines the two kinds of family member, serialized as lowercase "account" and "profile".
 */
package io.github.cydaro.homebase.data.family

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class MemberKind {
    @SerialName("account") Account,
    @SerialName("profile") Profile,
}
