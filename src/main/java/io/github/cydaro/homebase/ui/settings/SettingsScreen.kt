package io.github.cydaro.homebase.ui.settings

import android.text.format.DateFormat
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.BuildConfig
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.backup.BackupLine
import io.github.cydaro.homebase.data.backup.BackupStatus
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.Clock
import io.github.cydaro.homebase.ui.common.ConfirmDialog
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.ScreenHeader
import io.github.cydaro.homebase.ui.common.SectionHeader
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.ThemePref
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import io.github.cydaro.homebase.ui.update.UpdateBanner
import io.github.cydaro.homebase.ui.update.UpdateUiState
import java.time.Duration
import java.time.Instant
import java.time.ZoneId
import kotlinx.coroutines.launch

/**
 * The Settings hub: you and your family (profile, family, places, alerts, calendar, money),
 * sharing my location with its pause, the app (setup check, language, theme, version and update,
 * backup health, licences, privacy) and the account (sign out, leave, delete).
 *
 * [sharing], [paused], [pausedUntil] and [sharingFailed] are the sharing slice's state; [update]
 * is the update flow's. Language and theme are saved here and applied by recreating the activity.
 */
@Composable
fun SettingsScreen(
    state: SettingsUiState,
    family: Family?,
    sharing: Boolean,
    paused: Boolean,
    pausedUntil: Long?,
    sharingFailed: Boolean,
    update: UpdateUiState,
    onBack: () -> Unit,
    onProfile: () -> Unit,
    onFamily: () -> Unit,
    onPlaces: () -> Unit,
    onAlerts: () -> Unit,
    onCalendar: () -> Unit,
    onMoney: () -> Unit,
    onSetupCheck: () -> Unit,
    onLicences: () -> Unit,
    onPrivacy: () -> Unit,
    onShareOn: () -> Unit,
    onPause: (Duration) -> Unit,
    onPauseUntilOn: () -> Unit,
    onCheckUpdate: () -> Unit,
    onUpdate: () -> Unit,
    onSignOut: () -> Unit,
    onLeave: () -> Unit,
    onDeleteAccount: () -> Unit,
    onDismissMessage: () -> Unit,
) {
    val context = LocalContext.current
    val activity = LocalActivity.current
    val scope = rememberCoroutineScope()
    val me = family?.members?.firstOrNull { it.isMe }
    // A child's sharing and money are set by a parent.
    val child = family?.myRole == MemberRole.Child
    var confirm by remember { mutableStateOf<Confirm?>(null) }
    var pauseSheet by remember { mutableStateOf(false) }
    val snackbar = remember { SnackbarHostState() }

    // An action's note is shown once and then dismissed; a failure without an API message gets
    // the generic text.
    val note = state.message ?: if (state.failed) stringResource(R.string.error_generic) else null
    LaunchedEffect(note) {
        if (note != null) {
            snackbar.showSnackbar(note)
            onDismissMessage()
        }
    }

    Box(Modifier.fillMaxSize().background(night).safeDrawingPadding()) {
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp)) {
            ScreenHeader(stringResource(R.string.settings_title), onBack)

            if (family != null) {
                SectionHeader(stringResource(R.string.settings_you))
                RowCard {
                    if (me != null) {
                        CeriaRow(
                            RowLead.Object(R.drawable.hb3d_wave, HbTint.Lavender),
                            me.displayName,
                            subtitle = stringResource(R.string.settings_profile_hint),
                            onClick = onProfile,
                            chevron = false,
                        ) { Text(stringResource(R.string.settings_edit), color = limeInk, style = HbType.rowTitle) }
                        RowDivider()
                    }
                    ShareRow(child, sharing, paused, pausedUntil, onShareOn) { pauseSheet = true }
                    // The next attempt clears the flag, so the note needs no dismiss of its own.
                    if (sharingFailed) {
                        Text(
                            stringResource(R.string.error_generic),
                            color = danger,
                            style = HbType.meta,
                            modifier = Modifier.padding(start = 14.dp, end = 14.dp, bottom = 10.dp),
                        )
                    }
                }

                SectionHeader(stringResource(R.string.settings_family))
                RowCard {
                    CeriaRow(
                        RowLead.Object(R.drawable.hb3d_busts, HbTint.Sky),
                        family.name,
                        subtitle = pluralStringResource(R.plurals.settings_members, family.members.size, family.members.size),
                        onClick = onFamily,
                    )
                    RowDivider()
                    CeriaRow(RowLead.Object(R.drawable.hb3d_round_pushpin, HbTint.Mint), stringResource(R.string.settings_places), onClick = onPlaces)
                    RowDivider()
                    CeriaRow(RowLead.Object(R.drawable.hb3d_bell, HbTint.Yellow), stringResource(R.string.settings_alerts), onClick = onAlerts)
                    RowDivider()
                    CeriaRow(RowLead.Object(R.drawable.hb3d_spiral_calendar, HbTint.Peach), stringResource(R.string.settings_calendar), onClick = onCalendar)
                    RowDivider()
                    CeriaRow(
                        RowLead.Object(R.drawable.hb3d_money_bag, HbTint.Mint),
                        stringResource(R.string.settings_money),
                        subtitle = if (child) stringResource(R.string.settings_child_locked) else null,
                        onClick = if (child) null else onMoney,
                    )
                }
            }

            Spacer(Modifier.height(16.dp))
            RowCard {
                CeriaRow(RowLead.Object(R.drawable.hb3d_gear, HbTint.Lavender), stringResource(R.string.check_title), onClick = onSetupCheck)
                RowDivider()
                CeriaRow(RowLead.Object(R.drawable.hb3d_speech, HbTint.Sky), stringResource(R.string.settings_language)) {
                    Segmented(
                        options = listOf(
                            AppLanguage.Lang.MS to stringResource(R.string.settings_language_ms),
                            AppLanguage.Lang.EN to stringResource(R.string.settings_language_en),
                        ),
                        selected = AppLanguage.current,
                        onSelect = { lang ->
                            AppLanguage.set(context, lang)
                            // The widgets repaint in the new language before the activity is
                            // recreated in it.
                            scope.launch {
                                refreshLanguageWidget(context.applicationContext)
                                activity?.recreate()
                            }
                        },
                        tag = { "language_${it.tag}" },
                    )
                }
                RowDivider()
                CeriaRow(RowLead.Object(R.drawable.hb3d_sun, HbTint.Yellow), stringResource(R.string.settings_theme))
                // The theme reads its mode once, so a new mode shows after the recreate.
                Segmented(
                    options = listOf(
                        ThemePref.Mode.System to stringResource(R.string.settings_theme_system),
                        ThemePref.Mode.Light to stringResource(R.string.settings_theme_light),
                        ThemePref.Mode.Dark to stringResource(R.string.settings_theme_dark),
                    ),
                    selected = remember { ThemePref.mode(context) },
                    onSelect = { mode ->
                        ThemePref.set(context, mode)
                        activity?.recreate()
                    },
                    modifier = Modifier.fillMaxWidth().padding(start = 14.dp, end = 14.dp, bottom = 12.dp),
                    tag = { "theme_${it.tag}" },
                    fill = true,
                )
                RowDivider()
                val version = stringResource(R.string.settings_version_value, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE)
                CeriaRow(
                    RowLead.Object(R.drawable.hb3d_rocket, HbTint.Peach),
                    stringResource(R.string.settings_version_label),
                    subtitle = if (update.upToDate) "$version · ${stringResource(R.string.update_up_to_date)}" else version,
                ) {
                    // Only the sideload build updates itself.
                    if (BuildConfig.SELF_UPDATE) {
                        TextButton(onClick = onCheckUpdate, modifier = Modifier.testTag("check_update")) {
                            Text(stringResource(R.string.settings_check_updates), color = limeInk, style = HbType.meta)
                        }
                    }
                }
                state.backup?.let { status ->
                    RowDivider()
                    BackupRow(backupLineOf(status))
                }
                RowDivider()
                CeriaRow(RowLead.Object(R.drawable.hb3d_tabs, HbTint.Mint), stringResource(R.string.licences_title), onClick = onLicences)
                RowDivider()
                CeriaRow(RowLead.Object(R.drawable.hb3d_shield, HbTint.Sky), stringResource(R.string.settings_privacy), onClick = onPrivacy)
            }
            if (update.available != null) {
                Spacer(Modifier.height(12.dp))
                UpdateBanner(update, onUpdate)
            }

            Spacer(Modifier.height(16.dp))
            // No account action starts while another is in flight.
            val idle = !state.working
            RowCard {
                CeriaRow(
                    RowLead.Line(R.drawable.ic_sign_out, HbTint.Lavender),
                    stringResource(R.string.settings_sign_out),
                    onClick = if (idle) ({ confirm = Confirm.SignOut }) else null,
                )
                if (state.canLeave) {
                    RowDivider()
                    CeriaRow(
                        RowLead.Line(R.drawable.ic_leave, HbTint.Peach),
                        stringResource(R.string.settings_leave),
                        onClick = if (idle) ({ confirm = Confirm.Leave }) else null,
                    )
                }
                RowDivider()
                CeriaRow(
                    RowLead.Line(R.drawable.ic_user_x, HbTint.Pink, danger),
                    stringResource(R.string.settings_delete),
                    titleColor = danger,
                    onClick = if (idle) ({ confirm = Confirm.Delete }) else null,
                )
            }
            Spacer(Modifier.height(24.dp))
        }
        SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter))
    }

    confirm?.let { c ->
        val end = state.familyEnd
        val act = when (c) {
            Confirm.SignOut -> onSignOut
            Confirm.Leave -> onLeave
            Confirm.Delete -> onDeleteAccount
        }
        if (c == Confirm.Leave && end != null) {
            // The only account leaving ends the family and its kids' profiles with it.
            ConfirmDialog(
                title = stringResource(R.string.family_end_delete_title),
                lead = stringResource(R.string.family_end_delete_lead),
                paragraphs = listOfNotNull(
                    stringResource(R.string.family_end_delete_rest),
                    end.kidNames.takeIf { it.isNotEmpty() }?.let {
                        "${stringResource(R.string.family_end_delete_rest_kids)} ${it.joinToString(", ")}"
                    },
                ),
                action = stringResource(R.string.family_end_delete_action),
                onConfirm = { confirm = null; act() },
                onDismiss = { confirm = null },
            )
        } else {
            ConfirmDialog(
                title = stringResource(c.title),
                paragraphs = listOf(stringResource(c.body)),
                action = stringResource(c.action),
                onConfirm = { confirm = null; act() },
                onDismiss = { confirm = null },
            )
        }
    }

    if (pauseSheet) {
        val choose: (() -> Unit) -> Unit = { pause -> pauseSheet = false; pause() }
        ModalBottomSheet(onDismissRequest = { pauseSheet = false }, containerColor = cardDark) {
            Column(Modifier.padding(start = 20.dp, end = 20.dp, bottom = 28.dp)) {
                Text(stringResource(R.string.pause_title), style = HbType.section, color = textPrimary)
                Text(stringResource(R.string.pause_hint), style = HbType.meta, color = textSecondary)
                Spacer(Modifier.height(8.dp))
                PauseChoice(stringResource(R.string.pause_one_hour), "pause_1h") { choose { onPause(Duration.ofHours(1)) } }
                RowDivider()
                PauseChoice(stringResource(R.string.pause_eight_hours), "pause_8h") { choose { onPause(Duration.ofHours(8)) } }
                RowDivider()
                PauseChoice(stringResource(R.string.pause_until_on), "pause_on") { choose(onPauseUntilOn) }
            }
        }
    }
}

/**
 * Share my location: the switch turns sharing on (or resumes it) and, when on, opens the pause
 * choices. A pause shows its end, with "tomorrow" when it falls on a later day.
 */
@Composable
private fun ShareRow(
    child: Boolean,
    sharing: Boolean,
    paused: Boolean,
    pausedUntil: Long?,
    onShareOn: () -> Unit,
    onPause: () -> Unit,
) {
    val context = LocalContext.current
    val tomorrow = stringResource(R.string.time_tomorrow)
    val subtitle = when {
        child -> stringResource(R.string.settings_child_locked)
        paused && pausedUntil != null -> stringResource(
            R.string.settings_paused_until,
            PauseLabel.time(
                Instant.ofEpochMilli(pausedUntil),
                Instant.now(),
                ZoneId.systemDefault(),
                DateFormat.is24HourFormat(context),
            ) { "$tomorrow $it" },
        )
        paused -> stringResource(R.string.settings_paused_short)
        else -> stringResource(R.string.settings_share_location_hint)
    }
    val on = sharing && !paused
    CeriaRow(
        RowLead.Line(R.drawable.ic_pause, HbTint.Mint),
        stringResource(R.string.settings_share_location),
        subtitle = subtitle,
    ) {
        Switch(
            checked = on,
            onCheckedChange = { if (on) onPause() else onShareOn() },
            enabled = !child,
            modifier = Modifier.testTag("share_switch"),
        )
    }
}

/** One choice of the pause sheet. */
@Composable
private fun PauseChoice(text: String, tag: String, onClick: () -> Unit) {
    TextButton(onClick = onClick, modifier = Modifier.fillMaxWidth().testTag(tag)) {
        Text(text, style = HbType.rowTitle, color = textPrimary, modifier = Modifier.fillMaxWidth())
    }
}

/** The backup line in the app's language, with the times in the phone's clock format. */
@Composable
private fun backupLineOf(status: BackupStatus): BackupLine {
    val context = LocalContext.current
    val zone = ZoneId.systemDefault()
    val words = BackupLine.Words(
        last = "${stringResource(R.string.backup_last)}: %s",
        none = stringResource(R.string.backup_none),
        failed = stringResource(R.string.backup_failed),
        driveFull = stringResource(R.string.backup_drive_full),
    )
    val is24 = DateFormat.is24HourFormat(context)
    return BackupLine.of(status, Instant.now(), zone, words) { Clock.format(it, zone, is24) }
}

/** The family backup's health; a flagged line is shown in the danger colour. */
@Composable
private fun BackupRow(line: BackupLine) {
    CeriaRow(
        RowLead.Object(R.drawable.hb3d_clipboard, if (line.warn) HbTint.Pink else HbTint.Mint),
        line.text,
        titleColor = if (line.warn) danger else textPrimary,
        modifier = Modifier.testTag("backup_line"),
    )
}
