package io.github.cydaro.homebase.ui.today

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.getPicture
import io.github.cydaro.homebase.ui.brand.OrbitLogo
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.MemberAvatar
import io.github.cydaro.homebase.ui.theme.HbTint

// ── Setup Q card (blob + spill + copy ladder + limePill / ghostPill) ──

@Composable
private fun SetupCard(
    tag: String,
    tint: HbTint,
    iconRes: Int,
    icon: @Composable () -> Unit,
    question: String,
    hint: String,
    yes: String,
    no: String,
    onYes: () -> Unit,
    onNo: () -> Unit,
) = SpillTintCard(tint, iconRes, Modifier.testTag(tag)) {
    // icon (or avatar) + the question — clear of the blob (end indent keeps the wrap off it).
    Row(
        Modifier.padding(end = 70.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // SetupCard puts no gap after the icon, so each icon lambda brings its own trailing
        // Spacer.
        icon()
        // question in the card's foreground colour
        Text(question, color = it, style = HbType.rowTitle)
    }
    // hint — supporting card text
    Text(
        hint,
        modifier = Modifier.padding(top = 4.dp, end = 40.dp),
        color = it,
        style = HbType.meta,
    )
    // Both answers sit full-width, side by side, under the text.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(top = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Equal weights split the row width in half after the 10dp gap, so a longer label wraps
        // inside its pill instead of widening it. Top alignment keeps pills of unequal height
        // level at their tops.
        LimePill(yes, onYes, Modifier.weight(1f))
        GhostPill(no, onNo, Modifier.weight(1f))
    }
}

/**
 * "Is <name> in school?" — a Setup card for one member; the wording changes when the member's
 * age is unknown.
 */
@Composable
fun SchoolQuestionCard(q: SchoolQuestion, onChoose: () -> Unit, onNotNow: () -> Unit) {
    // Only the first word of the display name goes into the wording. substringBefore returns the
    // whole string when there is no space, so a one-word name is kept as it is.
    val name = q.member.displayName.substringBefore(' ')
    // All four strings switch on q.age == null together, so the answer labels always match the
    // question. The age is passed to the hint only when it is known.
    SetupCard(
        tag = "school_question",
        tint = HbTint.Mint,
        iconRes = R.drawable.hb3d_school,
        icon = {
            MemberAvatar(q.member.displayName, q.member.colour,
                size = 30.dp, pictureAttachmentId = q.member.getPicture())
            Spacer(Modifier.width(10.dp))
        },
        question = if (q.age == null) stringResource(R.string.setup_school_q_nobirthday, name)
            else stringResource(R.string.setup_school_q, name),
        hint = if (q.age == null) stringResource(R.string.setup_school_hint_nobirthday)
            else stringResource(R.string.setup_school_hint, name, q.age),
        yes = stringResource(if (q.age == null) R.string.setup_school_yes_nobirthday else R.string.setup_school_yes),
        no = stringResource(if (q.age == null) R.string.setup_school_no_nobirthday else R.string.setup_school_no),
        onYes = onChoose,
        onNo = onNotNow,
    )
}

/** The "Sync your calendars?" Setup card — asks whether to use the phone's calendars. */
@Composable
fun PhoneCalendarsQuestionCard(onYes: () -> Unit, onNo: () -> Unit) = SetupCard(
    tag = "phone_calendars_question",
    tint = HbTint.Sky,
    iconRes = R.drawable.hb3d_spiral_calendar,
    icon = { HbAppIcon(34.dp); Spacer(Modifier.width(10.dp)) },
    question = stringResource(R.string.setup_calendars_q),
    hint = stringResource(R.string.setup_calendars_hint),
    yes = stringResource(R.string.setup_calendars_yes),
    no = stringResource(R.string.setup_calendars_no),
    onYes = onYes,
    onNo = onNo,
)

/** The app's own mark at [size]: the launcher logo, at rest. */
@Composable
private fun HbAppIcon(size: Dp) = OrbitLogo(orbiting = false, size = size)
