/*
 * Shows a dialog where a bill is pasted or read from a chosen PDF, parsed, and matched against the
 * given money lines. BillPasteDialog owns the document picker and a coroutine scope. The picked
 * URI goes to readPdf as a string, and its result is handed to BillPasteContent as read.
 * BillPasteContent keeps the text box state and parses it with BillReader.read against today. It
 * then looks up the matching line with BillReader.line, and shows either the match with an open
 * button or a no-match notice. Opening goes through the dialog's wrapper, which dismisses the
 * dialog before forwarding the line and parsed bill.
 */
package io.github.cydaro.homebase.ui.money

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.data.money.Ringgit
import io.github.cydaro.homebase.data.notice.BillRead
import io.github.cydaro.homebase.data.notice.BillReader
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.PrimaryButton
import io.github.cydaro.homebase.ui.common.hbFieldColors
import io.github.cydaro.homebase.ui.plan.calendar.PrepStyle
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.LocalDate
import kotlinx.coroutines.launch

/**
 * Paste a bill, or choose a PDF through the system document picker to fill the
 * same box, and open the money line it matches.
 */
@Composable
fun BillPasteDialog(
    lines: List<MoneyLine>,
    today: LocalDate,
    readPdf: suspend (String) -> String?,
    onOpen: (MoneyLine, BillRead) -> Unit,
    onDismiss: () -> Unit,
) {
    // Holds the latest PDF text; a null from readPdf is stored too, but the content ignores null,
    // so the box keeps its earlier text.
    val pdfText = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // The picker returns a null URI when the user backs out, and then nothing is read.
    val openDocument = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch { pdfText.value = readPdf(uri.toString()) }
    }
    // The confirm slot is empty because the only forward action is the open button inside the
    // content.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { } },
        title = {},
        text = {
            BillPasteContent(
                lines = lines,
                today = today,
                onOpen = { line, bill ->
                    onDismiss()
                    onOpen(line, bill)
                },
                onPickPdf = { openDocument.launch(arrayOf("application/pdf")) },
                read = pdfText.value,
            )
        },
    )
}

/** Body of [BillPasteDialog]: the text box, the PDF action and the matched line. */
@Composable
internal fun BillPasteContent(
    lines: List<MoneyLine>,
    today: LocalDate,
    onOpen: (MoneyLine, BillRead) -> Unit,
    onPickPdf: () -> Unit,
    read: String? = null,
) {
    // Box text lives here rather than in the dialog, so edits and PDF fills share one state.
    val text = remember { mutableStateOf("") }
    // Runs once a PDF resolves, overwriting the box and re-reading below.
    LaunchedEffect(read) { if (read != null) text.value = read }
    val current = text.value
    // Parsing reruns only when the text changes, and a blank box gives null, so nothing appears
    // below the field.
    val bill = remember(current) { if (current.isBlank()) null else BillReader.read(current, today) }
    // The match is recomputed on every recomposition from the current lines and the parsed bill.
    val line = bill?.let { BillReader.line(it, lines) }

    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Typed or pasted edits are cut to their first 5000 characters, while text set from a PDF
        // goes in through the effect without that cap.
        OutlinedTextField(
            value = current,
            onValueChange = { text.value = it.take(5000) },
            modifier = Modifier.fillMaxWidth().testTag("bill_paste_field"),
            placeholder = {},
            minLines = 3,
            colors = hbFieldColors(),
        )
        Text(
            text = stringResource(R.string.bill_paste_pdf),
            modifier = Modifier
                .clip(HbShape.row)
                .clickable(onClick = onPickPdf)
                .padding(vertical = 4.dp)
                .testTag("bill_pick_pdf"),
            color = limeInk,
            style = HbType.body.copy(fontWeight = FontWeight.ExtraBold),
        )

        val parsed = bill
        // With a parsed bill, either the matched card and open button or the no-match notice is
        // shown.
        if (parsed != null) {
            val matched = line
            if (matched != null) {
                // The due label is built only when the bill has a due date, formatted with
                // PrepStyle.DAY.
                val due = parsed.dueOn?.let { stringResource(R.string.bill_paste_due, it.format(PrepStyle.DAY)) }
                Column(
                    Modifier
                        .fillMaxWidth()
                        .clip(HbShape.row)
                        .background(cardRaised)
                        .padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Text(text = matched.name, color = textPrimary, style = HbType.rowTitle)
                    val amount = parsed.totalSen?.let(Ringgit::format)
                    // Missing parts are dropped before joining, so with both the line reads
                    // "amount · due", with one it shows that one alone, and with neither it is
                    // empty.
                    Text(text = listOfNotNull(amount, due).joinToString(" · "), color = textSecondary, style = HbType.meta)
                }
                PrimaryButton(
                    stringResource(R.string.bill_paste_open),
                    onClick = { onOpen(matched, parsed) },
                    modifier = Modifier.fillMaxWidth().testTag("bill_open"),
                )
            } else {
                Text(
                    text = stringResource(R.string.bill_paste_none),
                    color = textSecondary,
                    style = HbType.meta,
                    modifier = Modifier.testTag("bill_none"),
                )
            }
        }
    }
}
