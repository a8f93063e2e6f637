/*
 * Builds the calendar cards for public holidays, the Ramadan notice and school breaks, each as a
 * stateless composable driven only by its arguments. For HolidayCard, holidayLabel resolves the
 * holiday's member ids against the family list to produce the secondary line. SchoolBreakCard
 * repeats that same name-joining and adds a compact date range. All wording comes from string
 * resources, so every function here must be called from within composition.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.MalaysianStates
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.plan.Holiday
import io.github.cydaro.homebase.data.plan.SchoolHoliday
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.PillKind
import io.github.cydaro.homebase.ui.common.StatusPill
import io.github.cydaro.homebase.ui.plan.PlanViewModel
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.textSecondary
import io.github.cydaro.homebase.ui.theme.HbTint

import java.time.format.DateTimeFormatter

/**
 * "Whose holiday?" label: everyone for a nationwide holiday, otherwise the first matching
 * member's state (falling back to the holiday's first state) and the members' possessive names.
 */
@Composable
fun holidayLabel(h: Holiday, members: List<Member>): String {
    // Nationwide holidays return the "everyone" text at once, ignoring member ids and states.
    return if (h.nationwide) {
        stringResource(R.string.holiday_everyone)
    } else {
        // Ids with no matching member are dropped silently, and the order follows h.memberIds, not
        // the members list.
        val selected = h.memberIds.mapNotNull { id -> members.firstOrNull { it.id == id } }
        // Picks the first selected member whose holidayState is one of the holiday's states;
        // otherwise uses the holiday's first state, and null if it has none.
        val state = selected.firstNotNullOfOrNull { it.holidayState?.takeIf { s -> s in h.states } }
            ?: h.states.firstOrNull()
        val names = selected.map {
            stringResource(R.string.holiday_possessive, PlanViewModel.firstName(it.displayName))
        }
        // Zero names give an empty string and one name is used as is. Three names A, B, C give "A,
        // B and C", with the localized "and" and no comma before it.
        val namesText = when {
            names.size <= 1 -> names.joinToString()
            else -> names.dropLast(1).joinToString(", ") +
                " " + stringResource(R.string.holiday_and) + " " + names.last()
        }
        // A state code missing from NAMES is shown raw, and a null state becomes an empty string.
        val stateName = state?.let { MalaysianStates.NAMES[it] } ?: state.orEmpty()
        stringResource(R.string.holiday_whose, stateName, namesText)
    }
}

/**
 * Shows the holiday name in the danger colour and the label from holidayLabel underneath it. A
 * tentative holiday also gets a pill.
 */
@Composable
fun HolidayCard(h: Holiday, members: List<Member>) {
    // Public holidays use the danger tone.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(HbShape.row)
                .background(danger.copy(alpha = 0.08f))
                .border(1.dp, danger.copy(alpha = 0.30f), HbShape.row)
                .padding(horizontal = 14.dp, vertical = 12.dp)
                .testTag("holiday_card"),
    ) {
        Text(
            text = h.name,
            style = HbType.rowTitle,
            color = danger,
        )
        // "Whose holiday? …", lighter than the name.
        Text(
            text = holidayLabel(h, members),
            style = HbType.meta,
            color = textSecondary,
        )
        // The "may change" pill reuses the Due pill style and appears only for tentative holidays.
        if (h.tentative) {
            StatusPill(
                text = stringResource(R.string.holiday_may_change),
                kind = PillKind.Due,
                modifier = Modifier.padding(top = 6.dp),
            )
        }
    }
}

/**
 * Ramadan notice card.
 */
@Composable
fun RamadanCard() {
    // The warning-tone band.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(HbShape.row)
                .background(hb.dueBg)
                .padding(horizontal = 14.dp, vertical = 12.dp)
                .testTag("ramadan_card"),
    ) {
        Text(
            text = stringResource(R.string.hijri_ramadan_title),
            style = HbType.rowTitle,
            color = hb.due,
        )
        Text(
            text = stringResource(R.string.hijri_ramadan_body),
            style = HbType.meta,
            color = hb.due,
        )
    }
}

/**
 * Shows a school break's name, whose break it is and, unless the break is festive, its date range.
 */
@Composable
fun SchoolBreakCard(
    b: SchoolHoliday,
    members: List<Member>,
) {
    // Resolves members the same way holidayLabel does: unknown ids are skipped and memberIds order
    // is kept.
    val selected = b.memberIds.mapNotNull { id -> members.firstOrNull { it.id == id } }
    val names = selected.map {
        stringResource(R.string.holiday_possessive, PlanViewModel.firstName(it.displayName))
    }
    val namesText =
        when {
            names.size <= 1 -> names.joinToString()
            else -> names.dropLast(1).joinToString(", ") + " " + stringResource(R.string.holiday_and) + " " + names.last()
        }
    // "d MMM" in the app's locale, so month abbreviations follow the chosen language.
    val fmt = DateTimeFormatter.ofPattern("d MMM", AppLanguage.locale)
    val whenText =
        when {
            // A single-day break gives "5 Mar". A break from 5 Mar to 9 Mar gives "5–9 Mar", with
            // the month shown only once. A break from 28 Feb to 3 Mar gives "28 Feb – 3 Mar".
            b.start == b.end -> b.start.format(fmt)
            b.start.month == b.end.month ->
                "${b.start.dayOfMonth}–${b.end.format(fmt)}"
            else -> "${b.start.format(fmt)} – ${b.end.format(fmt)}"
        }
    // Sky tint from the palette.
    val (schoolBg, schoolText) = hb.tints.getValue(HbTint.Sky)
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(HbShape.row)
                .background(schoolBg)
                .border(1.dp, schoolText.copy(alpha = 0.4f), HbShape.row)
                .padding(horizontal = 14.dp, vertical = 12.dp)
                .testTag("school_card"),
    ) {
        Text(
            text = "🎒 " + b.name,
            style = HbType.rowTitle,
            color = schoolText,
        )
        // Whose break and when, softer.
        Text(
            text = if (b.festive) {
                stringResource(R.string.school_whose_festive, namesText)
            } else {
                stringResource(R.string.school_whose, namesText, whenText)
            },
            style = HbType.meta,
            color = schoolText.copy(alpha = 0.85f),
        )
    }
}
