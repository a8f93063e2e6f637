/*
 * Wraps a list of OpDto operations in one serializable object under the key ops.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.Serializable

@Serializable
data class OpsRequest(val ops: List<OpDto>)
