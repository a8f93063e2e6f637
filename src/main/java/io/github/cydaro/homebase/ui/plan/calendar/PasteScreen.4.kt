package io.github.cydaro.homebase.ui.plan.calendar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.textSecondary

@Composable
private fun ReportLink(text: String, send: suspend (String, Boolean) -> Boolean) {
    // Not keyed on text, so an open dialog stays open when text changes.
    var showReportDialog by remember { mutableStateOf(false) }
    // Defaults to on. It is not keyed on text, so the choice persists across dialog reopenings and
    // text changes while this composable stays composed.
    var includeDiagnostics by remember { mutableStateOf(true) }
    // Null until a report has been sent; then true on success, false on failure.
    // Reset whenever the text changes.
    var sendResult by remember(text) { mutableStateOf<Boolean?>(null) }
    // Coroutines launched in this scope are cancelled when ReportLink leaves composition.
    val scope = rememberCoroutineScope()
    // After a successful send the link is replaced by this non-clickable notice, so the dialog
    // cannot be reopened until text changes and sendResult resets to null.
    if (sendResult == true) {
        Text(
            text = stringResource(R.string.report_sent),
            color = limeInk,
            style = HbType.meta.copy(fontWeight = FontWeight.Bold),
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().testTag("report_sent"),
        )
    } else {
        // Covers both the unsent and failed states. A failed send only swaps the wording, and the
        // link stays clickable so the report can be retried.
        Text(
            text = stringResource(
                if (sendResult == false) R.string.report_failed else R.string.report_link,
            ),
            color = textSecondary,
            style = HbType.meta.copy(fontWeight = FontWeight.Bold),
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp))
                .clickable { showReportDialog = true }.padding(8.dp)
                .testTag("paste_report"),
        )
    }
    if (showReportDialog) {
        AlertDialog(
            onDismissRequest = { showReportDialog = false },
            confirmButton = {
                ReportDialogConfirm(
                    scope,
                    sendResult,
                    send,
                    text,
                    includeDiagnostics,
                    onSend = { sendResult = it },
                    onClose = { showReportDialog = false },
                )
            },
            dismissButton = { ReportDialogDismiss(close = { showReportDialog = false }) },
            title = { ReportDialogTitle() },
            text = {
                ReportDialogText(
                    includeDiagnostics = includeDiagnostics,
                    onIncludePrivateChanged = { includeDiagnostics = it },
                )
            },
        )
    }
}

@Composable
private fun ReportDialogText(
    includeDiagnostics: Boolean,
    onIncludePrivateChanged: (Boolean) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The switch is fully controlled: it shows only what the caller passes back through
            // onIncludePrivateChanged.
            Switch(
                checked = includeDiagnostics,
                onCheckedChange = onIncludePrivateChanged,
                modifier = Modifier.testTag("paste_report_private"),
            )
            Text(reportPrivateLabel(), color = textSecondary)
        }
    }
}

@Composable
private fun ReportDialogTitle() {
    Text(stringResource(R.string.report_title))
}

/**
 * This must be composable because stringResource reads resources from the composition.
 */
@Composable
private fun reportPrivateLabel(): String = stringResource(R.string.report_private_label)
