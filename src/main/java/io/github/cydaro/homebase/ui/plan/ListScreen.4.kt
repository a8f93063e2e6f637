package io.github.cydaro.homebase.ui.plan

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.picture
import io.github.cydaro.homebase.data.plan.Suggestion
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.MemberAvatar
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

// Flips an item's done state through the row's callback.
private fun toggleDone(
    onDoneChange: (Boolean) -> Unit,
    item: ItemUi,
) { onDoneChange(!item.done) }

@Composable
private fun AddedBy(
    item: ItemUi,
    members: List<Member>,
) {
    val name = item.addedBy
    // addedBy holds a first name, so members are matched on their first name; if two share one,
    // the first in the list wins, and a null addedBy skips the search.
    val m = name?.let { n -> members.firstOrNull { PlanViewModel.firstName(it.displayName) == n } }
    // The name check repeats what a match implies, but lets the compiler treat name as non-null
    // below.
    if (m != null && name != null) {
        val desc = stringResource(R.string.plan_list_added_by, name)
        // Wrap the bare avatar so TalkBack announces who added it.
        Box(
            modifier = Modifier.clearAndSetSemantics { contentDescription = desc },
            contentAlignment = Alignment.TopStart,
        ) { MemberAvatar(m.displayName, m.colour, 30.dp, picture = m.picture) }
    } else {
        // No matching member: show the stored name, or the former-member label when none is stored.
        val shown = item.addedBy ?: stringResource(R.string.list_former_member)
        Text(shown, color = textSecondary, style = HbType.small.copy(fontWeight = FontWeight.SemiBold))
    }
}

@Composable
private fun SuggestionRow(
    sugg: Suggestion,
    onPick: () -> Unit,
) {
    // Clip runs before background so the fill follows the row shape; clickable runs before padding
    // so the padded area is tappable too.
    Row(
        modifier = Modifier.fillMaxWidth().clip(HbShape.row).background(cardRaised)
            .clickable(onClick = onPick).padding(horizontal = 14.dp, vertical = 10.dp).testTag("suggestion"),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight lets the text take the spare width, pushing the count to the end.
        Text(sugg.text, color = textPrimary, style = HbType.body.copy(fontWeight = FontWeight.SemiBold), modifier = Modifier.weight(1f))
        // Only 1 and 2 get their own wording; every other count, zero included, uses the numbered
        // string.
        Text(when (sugg.count) {
            1 -> stringResource(R.string.list_added_once)
            2 -> stringResource(R.string.list_added_twice)
            else -> stringResource(R.string.list_added_times, sugg.count)
        }, color = textSecondary, style = HbType.meta)
    }
}
