package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.TextSecondary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Body of the report dialog: explanation text and a whole-row toggle for hiding names.
@Composable
private fun ReportLinkBody(hideNames: MutableState<Boolean>) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(stringResource(R.string.report_body), color = TextSecondary, style = HbType.body)
        // Merging descendants makes screen readers treat the checkbox and its label as one item.
        // Its selected flag follows hideNames.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { hideNames.value = !hideNames.value }
                .semantics(mergeDescendants = true) { selected = hideNames.value }
                .testTag("report_hide"),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The row handles clicks, so the checkbox itself is display-only.
            Checkbox(checked = hideNames.value, onCheckedChange = null)
            Spacer(Modifier.width(8.dp))
            Text(stringResource(R.string.report_hide_names), color = TextPrimary, style = HbType.body)
        }
    }
}

/**
 * Confirm action for the report dialog: closes it and starts the link send.
 */
@Composable
private fun ReportLinkSendButton(
    scope: CoroutineScope,
    hideNames: MutableState<Boolean>,
    createLink: suspend (String, Boolean) -> String?,
    offline: String,
    reportShown: MutableState<Boolean>,
    onShow: MutableState<CalendarView?>,
) {
    // The dialog closes before the link request starts, so it never waits on the suspend call. The
    // task runs in the caller's scope, and hideNames is passed as state rather than its current
    // value.
    TextButton(
        onClick = { reportShown.value = false; scope.launch { reportLinkSendTask(createLink, offline, onShow, hideNames) } },
        modifier = Modifier.testTag("report_send"),
    ) { HbLabel("Send to guest") }
}

/**
 * Only closes the dialog. The hideNames choice is left as it was.
 */
@Composable
private fun ReportLinkCancelButton(reportShown: MutableState<Boolean>) {
    TextButton(onClick = { reportShown.value = false }) { HbLabel("Cancel") }
}
