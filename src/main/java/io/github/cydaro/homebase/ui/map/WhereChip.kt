package io.github.cydaro.homebase.ui.map

/**
 * The "where is this member" header's token, resolved into text. The branching is the pure
 * [Where.of].
 */
data class WhereChip(
    val icon: Int,
    val main: String,
    val sub: String?,
    /** True while the member is driving. */
    val driving: Boolean = false,
)
