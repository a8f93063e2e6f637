/*
 * Maps transfer holidays to stored rows by joining member ids with commas, and maps stored rows to
 * domain holidays by splitting the ids back out.
 */
package io.github.cydaro.homebase.data.plan

import java.time.LocalDate

/** Explicit, column-listed mapping. */
fun SchoolHolidayDto.toEntity(): SchoolHolidayEntity =
    SchoolHolidayEntity(
        name = name,
        kind = kind,
        startsOn = startsOn,
        endsOn = endsOn,
        memberIds = memberIds.joinToString(","),
    )

/**
 * An empty id string splits into one blank entry, which toLongOrNull drops, so the holiday ends up
 * with an empty member list.
 */
fun SchoolHolidayEntity.toSchoolHoliday(): SchoolHoliday =
    SchoolHoliday(
        name = name,
        festive = kind == "festive",
        start = LocalDate.parse(startsOn),
        end = LocalDate.parse(endsOn),
        memberIds = memberIds.split(',').mapNotNull { it.toLongOrNull() },
    )
