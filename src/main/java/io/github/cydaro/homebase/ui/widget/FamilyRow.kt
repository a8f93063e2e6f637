/*
 * One widget row: a family member's id, short name, initial, colour and status line.
 */
package io.github.cydaro.homebase.ui.widget

data class FamilyRow(
    val memberId: Long,
    val name: String,
    val letter: String,
    val colour: String,
    val line: FamilyLine,
)
