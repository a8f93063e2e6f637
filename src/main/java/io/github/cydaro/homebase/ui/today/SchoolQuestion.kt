package io.github.cydaro.homebase.ui.today

import io.github.cydaro.homebase.data.family.Member

/** The member a school question is about, with their age. */
data class SchoolQuestion(
    val member: Member,
    /** `null` when the birthday is missing or unreadable. */
    val age: Int?,
)
