/*
 * Shows a modal sheet listing every entry of MalaysianStates.NAMES plus a final "none" row, and
 * reports the tapped row's code through onPick. SchoolSheet only wraps SchoolPicker in a
 * ModalBottomSheet; SchoolPicker builds the header and the rows; Option draws a single row,
 * outlined and ticked when its code equals member.schoolState. Picking a row does not close the
 * sheet by itself; closing is left to the caller through onPick or onDismiss.
 */
package io.github.cydaro.homebase.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.MalaysianStates
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.ui.plan.PlanViewModel
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.limeDeep
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

/**
 * Bottom sheet for picking a member's school state. Each state is shown with its
 * weekend group: A for states in [MalaysianStates.FRI_SAT], B otherwise; "none"
 * clears the choice.
 */
@Composable
fun SchoolSheet(
    member: Member,
    onPick: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        containerColor = cardDark,
    ) {
        SchoolPicker(member = member, onPick = onPick)
    }
}

/** The school-state option list shown inside [SchoolSheet]. */
@Composable
fun SchoolPicker(member: Member, onPick: (String) -> Unit) {
    // The vertical scroll lets rows beyond the sheet's visible height still be reached.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(start = 20.dp, end = 20.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // The title's format argument is the first name that PlanViewModel.firstName derives from
        // the member's display name.
        Text(
            stringResource(R.string.school_title, PlanViewModel.firstName(member.displayName)),
            fontWeight = FontWeight.ExtraBold,
            color = textPrimary,
            fontSize = 18.sp,
        )
        Text(
            stringResource(R.string.school_hint),
            color = textSecondary,
            fontSize = 14.sp,
            modifier = Modifier.padding(bottom = 6.dp),
        )
        // Rows follow the iteration order of NAMES. Each row's group label is "A" when its code is
        // in FRI_SAT and "B" for every other code.
        MalaysianStates.NAMES.forEach { (code, name) ->
            val group = if (code in MalaysianStates.FRI_SAT) "A" else "B"
            // Only the row whose code equals member.schoolState is marked. A stored value that
            // matches no code and is not "none" leaves every row unmarked.
            Option(name, stringResource(R.string.school_group, group), code, member.schoolState == code, onPick)
        }
        // The literal "none" is both the value passed to onPick and the value compared against
        // schoolState, so picking this row stores "none".
        Option(
            stringResource(R.string.school_none),
            stringResource(R.string.school_none_hint),
            "none",
            member.schoolState == "none",
            onPick,
        )
    }
}

@Composable
private fun Option(name: String, hint: String, code: String, on: Boolean, onPick: (String) -> Unit) {
    // Clipping comes before the background so the fill gets the rounded corners. The border added
    // below uses the same 12dp shape so the outline lines up with it.
    val base = Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(12.dp))
        .background(cardRaised)
    // Clickable sits before padding, so the padded area is part of the tap target. The test tag
    // embeds the code, for example "school_none" for the last row.
    Row(
        base
            .then(if (on) Modifier.border(2.dp, limeDeep, RoundedCornerShape(12.dp)) else Modifier)
            .clickable { onPick(code) }
            .padding(horizontal = 14.dp, vertical = 11.dp)
            .testTag("school_$code"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f gives the name all spare width, which pushes the hint and tick to the right
        // edge.
        Text(name, fontWeight = FontWeight.Bold, fontSize = 15.sp, modifier = Modifier.weight(1f), color = textPrimary)
        Text(hint, fontSize = 12.sp, color = textSecondary)
        if (on) Text("  ✓", fontWeight = FontWeight.ExtraBold, color = limeInk)
    }
}
