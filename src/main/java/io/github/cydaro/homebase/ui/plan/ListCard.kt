/*
 * Holds one list's display summary: counts left and done, an optional live name, the names it is
 * for, the next due date and a title built from them.
 */
package io.github.cydaro.homebase.ui.plan

import java.time.LocalDate

/**
 * Equality and copy cover only the constructor fields, so the title is recomputed on each read.
 */
data class ListCard(
    val id: Long,
    val name: String,
    val emoji: String?,
    val left: Int,
    val done: Int,
    val liveName: String? = null,
    val forNames: List<String> = emptyList(),
    val nextDue: LocalDate? = null,
) {
    // Non-blank emoji, if any, followed by the name.
    val title: String
        get() = listOfNotNull(emoji?.takeIf { it.isNotBlank() }, name).joinToString(" ")
}
