/*
 * Converts holiday DTOs to entities by comma-joining their lists, and entities to holidays by
 * splitting those strings back.
 */
package io.github.cydaro.homebase.data.plan

import java.time.LocalDate

fun HolidayDto.toEntity() = HolidayEntity(
    date, name, nationwide,
    states.joinToString(","),
    memberIds.joinToString(","),
    tentative,
)

/**
 * Splitting an empty string gives one empty piece, which the filters drop; non-numeric IDs are
 * skipped, and a non-ISO date makes parse throw.
 */
fun HolidayEntity.toHoliday() = Holiday(
    date = LocalDate.parse(date),
    name = name,
    nationwide = nationwide,
    states = states.split(',').filter { it.isNotEmpty() },
    memberIds = memberIds.split(',').mapNotNull { it.toLongOrNull() },
    tentative = tentative,
)
