package io.github.cydaro.homebase.ui.money

import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.money.BillRead
import io.github.cydaro.homebase.data.money.MoneyLine
import io.github.cydaro.homebase.ui.common.AddFab
import io.github.cydaro.homebase.ui.common.HbType

// Row title style with tabular figures so amounts line up in columns.
val Tabular: TextStyle = HbType.RowTitle.copy(
    fontWeight = FontWeight.ExtraBold,
    fontFeatureSettings = "tnum",
)

@Composable
fun MoneyScreen(
    onAddLine: () -> Unit,
    onMarkMatched: () -> Unit,
    onAddOneOff: () -> Unit,
    onLineAction: (MoneyLine, LineAction) -> Unit,
    onEditorDone: () -> Unit,
    fabExtra: @Composable () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Plain remember, not rememberSaveable, so these selections are lost when the activity is
    // recreated.
    var addSheetOpen by remember { mutableStateOf(false) }
    var selectedLine by remember { mutableStateOf<MoneyLine?>(null) }
    var selectedRead by remember { mutableStateOf<BillRead?>(null) }
    var pendingLine by remember { mutableStateOf<MoneyLine?>(null) }

    Box(modifier = modifier.fillMaxSize()) {
        // Declared before the button, so the button draws on top of the open sheet.
        AnimatedVisibility(visible = addSheetOpen) {
            // Each choice closes the sheet before running its action.
            MoneyAddSheet(
                onAddLine = {
                    addSheetOpen = false
                    onAddLine()
                },
                onMarkMatched = {
                    addSheetOpen = false
                    onMarkMatched()
                },
                onAddOneOff = {
                    addSheetOpen = false
                    onAddOneOff()
                },
            )
        }

        // Floating add button, kept clear of the navigation bar.
        Box(
            Modifier
                .align(Alignment.BottomEnd)
                .navigationBarsPadding()
                .padding(end = 18.dp, bottom = 92.dp),
        ) {
            AddFab(
                stringResource(R.string.money_add_label),
                "money_add",
                remember { { addSheetOpen = true } },
            )
            fabExtra()
        }

        // The dialog lives only while pendingLine is set. Confirm clears it before sending DELETE,
        // so the same line never gets a second prompt.
        pendingLine?.let { line ->
            DeleteLineDialog(
                line = line,
                onConfirm = {
                    pendingLine = null
                    onLineAction(line, LineAction.DELETE)
                },
                onDismiss = { pendingLine = null },
            )
        }
    }

    // The editor sits outside the Box, so it draws over everything in it, and opens when either a
    // line or a read is set. Done clears both before calling back so it cannot reopen on the same
    // values.
    if (selectedLine != null || selectedRead != null) {
        MoneyEditor(
            line = selectedLine,
            read = selectedRead,
            onDone = {
                selectedLine = null
                selectedRead = null
                onEditorDone()
            },
        )
    }
}

// Header text for each group of money rows.
@StringRes
private fun MoneyRows.Group.title(): Int = when (this) {
    // The when has no else, so a new group fails to compile until it gets a title here.
    MoneyRows.Group.BILLS -> R.string.money_c_group_bills
    MoneyRows.Group.SET_ASIDE -> R.string.money_c_group_set_aside
    MoneyRows.Group.ALLOWANCES -> R.string.money_c_group_allowances
    MoneyRows.Group.ONE_OFF -> R.string.money_c_group_one_off
}
