/*
 * Serializable request body with one code string, encoded under the key "code".
 */
package io.github.cydaro.homebase.data.invite

import kotlinx.serialization.Serializable

@Serializable
data class AcceptInviteRequest(val code: String)
