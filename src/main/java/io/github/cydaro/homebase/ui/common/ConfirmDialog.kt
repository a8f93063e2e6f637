/*
 * Shows two modal alert dialogs that share one card shape and dark container colour. ConfirmDialog
 * asks the user to confirm a destructive action. MessageDialog shows a single message with an OK
 * button. Neither dialog hides itself; the caller stops showing it from inside its callbacks.
 */
package io.github.cydaro.homebase.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary

/**
 * Tapping the confirm button calls onConfirm, while Cancel, back and tapping outside all call
 * onDismiss.
 */
@Composable
fun ConfirmDialog(
    title: String,
    paragraphs: List<String>,
    action: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    lead: String? = null,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm, modifier = Modifier.testTag("confirm_action")) {
                Text(action, color = danger, fontWeight = FontWeight.Bold)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel") }
        },
        title = { Text(title, color = textPrimary, fontWeight = FontWeight.ExtraBold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // The lead line is drawn only when it is non-null, and it sits above the
                // paragraphs in semi-bold primary text.
                lead?.let {
                    Text(
                        it,
                        color = textPrimary,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                // If the paragraph list is empty, the body holds only the lead, or nothing at all.
                paragraphs.forEach { paragraph ->
                    Text(paragraph, color = textSecondary)
                }
            }
        },
        shape = cardShape,
        containerColor = cardDark,
    )
}

@Composable
fun MessageDialog(
    text: String,
    onDismiss: () -> Unit,
) {
    // There is no title and no dismiss button, so OK and tapping outside both end in onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("OK") } },
        text = { Text(text, color = textPrimary) },
        shape = cardShape,
        containerColor = cardDark,
    )
}
