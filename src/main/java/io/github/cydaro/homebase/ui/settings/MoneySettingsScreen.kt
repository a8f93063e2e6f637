/*
 * Renders the Money settings page as one composable that keeps only two dialog flags of its own
 * and reports every change upward through callbacks. The main switch either calls onSwitch(true)
 * at once or opens a confirmation before calling onSwitch(false). The shop rows appear only while
 * `on` is true and only for the inputs the caller passes as non-null. Admins also get a delete
 * action whose dialog calls onDeleteAll only after the exact word is typed. Nothing is stored
 * here, so the switches move only when the caller passes back new values.
 */
package io.github.cydaro.homebase.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.TintCard
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.money.MoneyTopBar
import io.github.cydaro.homebase.ui.theme.CardDark
import io.github.cydaro.homebase.ui.theme.Danger
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.Ink
import io.github.cydaro.homebase.ui.theme.LineDark
import io.github.cydaro.homebase.ui.theme.Lime
import io.github.cydaro.homebase.ui.theme.Night
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.TextSecondary

/**
 * The Money on/off settings surface: the switch (admin-gated), and — for admins — the
 * destructive **Delete all Money data** action behind a hard typed-word confirm.
 * Turning the switch **off** asks for an explicit confirmation.
 *
 * Callers supply the state and callbacks.
 */
@Composable
fun MoneySettingsScreen(
    admin: Boolean,
    on: Boolean,
    onSwitch: (Boolean) -> Unit,
    onDeleteAll: () -> Unit,
    onBack: () -> Unit,
    shopQuestions: Boolean? = null,
    onShopQuestions: (Boolean) -> Unit = {},
    onShops: (() -> Unit)? = null,
) {
    // Drives the turn-off confirmation dialog; remember keeps it across recompositions, but it
    // resets if the screen leaves composition.
    var askOff by remember { mutableStateOf(false) }
    // Drives the typed-word delete dialog further down; it is set only from the admin-only delete
    // text.
    var showDeleteAll by remember { mutableStateOf(false) }

    Column(
        Modifier
            .fillMaxSize()
            .background(Night)
            .statusBarsPadding()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        MoneyTopBar(stringResource(R.string.money_settings_title), onBack)

        // This switch covers the whole feature; the shop rows underneath only show while it's on.
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // The 84dp end padding on both texts keeps them clear of the 80dp image laid over the
            // card's top-right corner.
            TintCard(HbTint.Mint, Modifier.fillMaxWidth()) { ink ->
                Text(stringResource(R.string.money_settings_switch),
                    style = HbType.rowTitle.copy(fontSize = 17.sp), color = ink, modifier = Modifier.padding(top = 4.dp, end = 84.dp))
                // Non-admins get a different hint, which matches the switch below being disabled
                // for them.
                Text(stringResource(if (admin) R.string.money_settings_switch_hint else R.string.money_settings_admin_only),
                    style = HbType.meta, color = ink, modifier = Modifier.padding(top = 2.dp, end = 84.dp))
                // The switch is controlled: `checked` always mirrors `on`. Tapping it while on
                // only opens the confirmation, and tapping it while off turns the feature on
                // straight away through onSwitch(true).
                Switch(
                    checked = on,
                    onCheckedChange = { new -> if (on) askOff = true else onSwitch(true) },
                    enabled = admin,
                    colors = SwitchDefaults.colors(checkedThumbColor = Ink, checkedTrackColor = Lime),
                    modifier = Modifier.padding(top = 8.dp).testTag("money_switch"),
                )
            }
            // Declared after the card inside the Box, so it draws on top; the negative offsets
            // pull it up and in from the corner.
            Hb3D(R.drawable.hb3d_money_bag, 80.dp, Modifier.align(Alignment.TopEnd).offset(x = (-10).dp, y = (-6).dp))
        }

        // The shop-questions toggle and the Shops manager ride the same switch.
        val showShopQuestions = on && shopQuestions != null
        // The caller opts into each row by passing a non-null value: a null shopQuestions hides
        // the toggle, and a null onShops hides the Shops row.
        val showShops = on && onShops != null
        // The rounded group is drawn only when at least one row shows. For example, on=true,
        // shopQuestions=false and onShops=null give just the toggle row, unchecked.
        if (showShopQuestions || showShops) {
            Column(Modifier.fillMaxWidth().clip(HbShape.card).background(CardDark)) {
                if (showShopQuestions) {
                    Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                        TintIcon(R.drawable.hb3d_store, HbTint.Yellow)
                        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                            Text(stringResource(R.string.money_settings_shop_questions), style = HbType.rowTitle, color = TextPrimary)
                            Text(stringResource(R.string.money_settings_shop_questions_hint), style = HbType.meta, color = TextSecondary)
                        }
                        // `== true` turns the nullable flag into a plain Boolean. Changes go
                        // straight to onShopQuestions without any confirmation, so the caller must
                        // feed the new value back.
                        Switch(shopQuestions == true, onShopQuestions, Modifier.testTag("money_shop_questions"),
                            colors = SwitchDefaults.colors(checkedThumbColor = Ink, checkedTrackColor = Lime))
                    }
                }
                // The divider appears only when both rows are shown, so it always sits between
                // them.
                if (showShopQuestions && showShops) {
                    HorizontalDivider(color = LineDark)
                }
                if (showShops) {
                    // The `!!` cannot fail here, because showShops is true only when onShops is
                    // non-null. A Boolean local does not let the compiler smart-cast, so the
                    // assertion is written out.
                    Row(Modifier.fillMaxWidth().clickable(onClick = onShops!!).padding(horizontal = 14.dp, vertical = 10.dp)
                        .testTag("money_shops"), verticalAlignment = Alignment.CenterVertically) {
                        TintIcon(R.drawable.hb3d_shopping_bags, HbTint.Pink)
                        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                            Text(stringResource(R.string.money_shops_row), style = HbType.rowTitle, color = TextPrimary)
                            Text(stringResource(R.string.money_shops_row_hint), style = HbType.meta, color = TextSecondary)
                        }
                        // The chevron signals that the row navigates rather than toggles.
                        Text("›", style = HbType.hero, color = TextSecondary)
                    }
                }
            }
        }

        // Gated only on admin and not on `on`, so admins can still delete the data while the
        // feature is switched off.
        if (admin) {
            Text(
                stringResource(R.string.money_delete_all),
                style = HbType.body.copy(fontWeight = FontWeight.Bold),
                color = Danger,
                modifier =
                    Modifier
                        .clickable { showDeleteAll = true }
                        .padding(vertical = 8.dp)
                        .testTag("money_delete_all"),
            )
        }
    }

    // Confirming clears the flag before calling onSwitch(false). Dismissing or cancelling only
    // closes the dialog, so `on` stays true.
    if (askOff) {
        AlertDialog(
            onDismissRequest = { askOff = false },
            title = { Text(stringResource(R.string.money_off_title)) },
            text = { Text(stringResource(R.string.money_off_body)) },
            confirmButton = {
                TextButton(
                    onClick = {
                        askOff = false
                        onSwitch(false)
                    },
                    modifier = Modifier.testTag("money_off_confirm"),
                ) { Text(stringResource(R.string.money_off_confirm)) }
            },
            dismissButton = { TextButton({ askOff = false }) { Text(stringResource(R.string.money_cancel)) } },
        )
    }

    // `word` is remembered inside this branch, so it is dropped when the dialog closes, and
    // reopening it starts from an empty field.
    if (showDeleteAll) {
        var word by remember { mutableStateOf("") }
        // The confirm button is enabled only when `word` equals "DELETE" exactly, and its label
        // stays in TextSecondary until then. Confirming closes the dialog first and then calls
        // onDeleteAll once.
        AlertDialog(
            onDismissRequest = { showDeleteAll = false },
            title = { Text(stringResource(R.string.money_delete_title)) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    Text(stringResource(R.string.money_delete_body))
                    OutlinedTextField(
                        value = word,
                        onValueChange = { word = it.take(10) },
                        label = { Text(stringResource(R.string.money_delete_type)) },
                        singleLine = true,
                        modifier = Modifier.testTag("money_delete_word"),
                    )
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        showDeleteAll = false
                        onDeleteAll()
                    },
                    enabled = word == "DELETE",
                    modifier = Modifier.testTag("money_delete_confirm"),
                ) { Text(stringResource(R.string.money_delete_confirm), color = if (word == "DELETE") Danger else TextSecondary) }
            },
            dismissButton = { TextButton({ showDeleteAll = false }) { Text(stringResource(R.string.money_cancel)) } },
        )
    }
}
