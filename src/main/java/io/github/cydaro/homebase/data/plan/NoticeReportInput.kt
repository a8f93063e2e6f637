/*
 * Serializable text input whose source defaults to "text" when not supplied.
 */
package io.github.cydaro.homebase.data.plan

import kotlinx.serialization.Serializable

@Serializable
data class NoticeReportInput(val text: String, val source: String = "text")
