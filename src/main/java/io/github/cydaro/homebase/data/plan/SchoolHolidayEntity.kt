package io.github.cydaro.homebase.data.plan

/**
 * Dates are kept as ISO text; toSchoolHoliday parses them and throws on bad input.
 */
data class SchoolHolidayEntity(
    val name: String,
    val kind: String,
    val startsOn: String,
    val endsOn: String,
    /** CSV of member ids this closure applies to. */
    val memberIds: String,
)
