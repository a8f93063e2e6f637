/*
 * Collects a kid's details in three Compose surfaces: a bottom sheet for adding or editing a kid,
 * a dialog for class and teacher only, and a timetable row used inside both. Each surface keeps
 * its edits in local remembered state, seeded once from the Member it is given, and reports them
 * through callbacks; nothing is written until a save button or the timetable confirm dialog fires.
 * The timetable row sends a chosen or scanned image URI through a suspend reader and shows the
 * resulting day map in a confirm dialog. In the class dialog, timetable saves go out as their own
 * patch, separate from the class and teacher save.
 */
package io.github.cydaro.homebase.ui.settings

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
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
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberPatch
import io.github.cydaro.homebase.ui.common.DisplayDate
import io.github.cydaro.homebase.ui.common.HbDatePickerDialog
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.PrimaryButton
import io.github.cydaro.homebase.ui.common.buttonShape
import io.github.cydaro.homebase.ui.common.hbFieldColors
import io.github.cydaro.homebase.ui.common.rememberPaperScanner
import io.github.cydaro.homebase.ui.theme.CardDark
import io.github.cydaro.homebase.ui.theme.CardRaised
import io.github.cydaro.homebase.ui.theme.Danger
import io.github.cydaro.homebase.ui.theme.LimeInk
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.TextSecondary
import java.time.LocalDate
import kotlinx.coroutines.launch

/**
 * Add a kid: a name and an optional birthday. Save is only enabled when the name is non-blank.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddKidDialog(onDismiss: () -> Unit, onSave: (String, LocalDate?) -> Unit) {
    // Add mode reuses the edit sheet with no kid, so the colour argument KidSheet passes back is
    // dropped and the caller receives only the trimmed name and the birthday.
    KidSheet(kid = null, onDismiss = onDismiss, onSave = { name, birthday, _ -> onSave(name, birthday) })
}

/** The sheet body shared by add (no photo yet) and edit (photo editor, colour, school details, timetable). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun KidSheet(
    kid: Member?,
    onDismiss: () -> Unit,
    onSave: (String, LocalDate?, String) -> Unit,
    photo: PhotoCallbacks? = null,
    onSaveFull: ((String, LocalDate?, String, String, String) -> Unit)? = null,
    readTimetable: (suspend (String) -> Map<String, List<String>>)? = null,
    onSaveTimetable: (Map<String, List<String>>) -> Unit = {},
) {
    // The remember calls have no keys, so the kid's values are read only when the sheet first
    // composes; passing a different kid later does not reset the fields.
    var name by remember { mutableStateOf(kid?.displayName ?: "") }
    // The stored birthday is cut to its first ten characters, the yyyy-MM-dd part of a longer
    // timestamp, before parsing; a missing or unparseable value becomes null, so the field shows
    // the pick prompt instead of failing.
    var birthday by remember { mutableStateOf(kid?.birthday?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() }) }
    // Add mode also starts on the first palette colour, but AddKidDialog discards it.
    var colour by remember { mutableStateOf(kid?.colour ?: MEMBER_COLOURS.first()) }
    // School details start from what the kid already has, so saving never wipes them.
    var school by remember { mutableStateOf(kid?.schoolClass ?: "") }
    var teacherName by remember { mutableStateOf(kid?.teacher ?: "") }
    var showPicker by remember { mutableStateOf(false) }
    // The same colour fills the sheet and is passed to the photo editor as its gap colour, so the
    // two match.
    val surface = CardDark
    // Skipping the partial state opens the sheet fully expanded, which a long scrolling form
    // needs.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState, containerColor = surface) {
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()).padding(start = 20.dp, end = 20.dp, bottom = 28.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                if (kid == null) stringResource(R.string.manage_add_kid) else stringResource(R.string.kid_edit_title, kid.displayName),
                color = TextPrimary, style = HbType.hero,
            )
            // The photo editor appears only when editing and when photo callbacks are supplied;
            // ownPhoto is true exactly when the kid has a photo URL.
            if (kid == null) {
                Text(stringResource(R.string.kid_hint), color = TextSecondary, style = HbType.meta)
            } else if (photo != null) {
                // Photo editor for an existing kid; without a photo it shows the name in the kid's colour.
                PhotoEditor(
                    name = name, colour = colour, photo = kid.photoUrl,
                    ownPhoto = kid.photoUrl != null, busy = photo.busy,
                    onTake = photo.onTake, onChoose = photo.onChoose, onRemove = photo.onRemove,
                    size = 84.dp, gap = surface,
                )
            }
            // Typing or pasting past 60 characters is cut to the first 60, which keeps the name
            // within the same limit as the teacher field.
            OutlinedTextField(value = name, onValueChange = { name = it.take(60) }, modifier = Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.kid_name)) }, singleLine = true, shape = buttonShape, colors = hbFieldColors())
            // The whole card opens the date picker; the picker is drawn outside the sheet, driven
            // by showPicker.
            Row(
                modifier = Modifier.fillMaxWidth().clip(buttonShape).background(CardRaised).clickable { showPicker = true }.padding(horizontal = 16.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Hb3D(R.drawable.hb3d_wrapped_gift, 30.dp)
                Column(modifier = Modifier.weight(1f)) {
                    Text(stringResource(R.string.kid_birthday), color = TextSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    Text(
                        birthday?.let { DisplayDate.format(it) } ?: stringResource(R.string.kid_birthday_pick),
                        color = if (birthday != null) TextPrimary else TextSecondary, fontSize = 16.sp, fontWeight = FontWeight.Bold,
                    )
                }
                // The clear action has its own clickable inside the card, so a tap on it clears
                // the birthday instead of opening the picker.
                if (birthday != null) Text(stringResource(R.string.kid_birthday_clear), color = LimeInk, fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.clickable { birthday = null })
            }
            // Colour paints this kid's name avatar -- the portrait photo above is the real picture.
            if (kid != null) {
                Text(stringResource(R.string.profile_colour), color = TextSecondary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                ColourChoice(colour = colour, onPick = { colour = it })
            }
            // School details only where the full save is offered.
            if (kid != null && onSaveFull != null) {
                // Class is capped at 40 characters and teacher at 60, the same caps ClassSheet
                // uses, so both editors accept the same input.
                OutlinedTextField(value = school, onValueChange = { school = it.take(40) }, modifier = Modifier.fillMaxWidth().testTag("kid_class"), label = { Text(stringResource(R.string.kid_school_class)) }, placeholder = { Text(stringResource(R.string.kid_school_class_hint)) }, singleLine = true, shape = buttonShape, colors = hbFieldColors())
                OutlinedTextField(value = teacherName, onValueChange = { teacherName = it.take(60) }, modifier = Modifier.fillMaxWidth().testTag("kid_teacher"), label = { Text(stringResource(R.string.kid_teacher)) }, singleLine = true, shape = buttonShape, colors = hbFieldColors())
                Text(stringResource(R.string.kid_school_note), color = TextSecondary, fontSize = 13.sp)
            }
            // The timetable row shows for an existing kid when a reader is supplied.
            if (kid != null && readTimetable != null) {
                TimetableRow(kid.timetable, readTimetable, onSaveTimetable)
            }
            Spacer(Modifier.height(4.dp))
            val save = stringResource(R.string.common_save)
            // The button stays disabled for an empty or whitespace-only name; an enabled save
            // trims surrounding spaces from the name only, while school and teacher are passed as
            // typed.
            PrimaryButton(save, enabled = name.isNotBlank()) {
                val n = name.trim()
                // The full save is used only when editing a kid and a full callback exists; in add
                // mode onSaveFull is ignored even if given, and onSave gets name, birthday and
                // colour.
                val full = if (kid != null) onSaveFull else null
                if (full != null) full(n, birthday, colour, school, teacherName)
                else onSave(n, birthday, colour)
            }
            TextButton(onClick = onDismiss, modifier = Modifier.align(Alignment.CenterHorizontally)) { Text(stringResource(android.R.string.cancel)) }
        }
    }
    if (showPicker) {
        // The picker allows dates from 1 January of the year 25 years before today up to today, so
        // a future birthday cannot be chosen; in year Y the earliest selectable date is 1 January
        // of Y minus 25.
        val today = LocalDate.now()
        // Start on the saved birthday, else five years back.
        HbDatePickerDialog(
            selected = birthday, showMonth = birthday ?: today.minusYears(5),
            earliest = today.minusYears(25).withDayOfYear(1), latest = today,
            onPick = { birthday = it }, onDismiss = { showPicker = false },
        )
    }
}

/**
 * The timetable row: scan the paper with the camera or pick a photo from the gallery, [read] turns
 * the picture into the day map, and the result opens in a confirm dialog before [onSave].
 */
@Composable
fun TimetableRow(
    current: Map<String, List<String>>?,
    read: suspend (String) -> Map<String, List<String>>,
    onSave: (Map<String, List<String>>) -> Unit,
) {
    // A non-null confirm map is what keeps the review dialog open; setting it back to null closes
    // it.
    var confirm by remember { mutableStateOf<Map<String, List<String>>?>(null) }
    var unread by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Gallery and camera pictures go through the same read; a failed read shows a note instead.
    val onImage: (String) -> Unit = { uri ->
        scope.launch {
            unread = false
            val days = runCatching { read(uri) }.getOrNull()
            // An exception from the reader and an empty result are treated alike: no dialog opens
            // and the unread note shows. Each new attempt clears the note first.
            if (days.isNullOrEmpty()) unread = true else confirm = days
        }
    }
    val pickLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
    ) { it?.let { uri -> onImage(uri.toString()) } }
    val pickGallery = {
        pickLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
    // The scanner is limited to one page, and when it cannot run the gallery picker opens instead,
    // so both buttons still lead to an image.
    val scan = rememberPaperScanner(pageLimit = 1, onUnavailable = pickGallery) { pages ->
        pages.firstOrNull()?.let(onImage)
    }
    Column(
        modifier = Modifier.fillMaxWidth().clip(buttonShape).background(CardRaised).padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Tapping the summary reopens a saved timetable for review.
        Row(
            modifier = Modifier.fillMaxWidth().clickable(enabled = current != null) { confirm = current },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Hb3D(R.drawable.hb3d_backpack, 30.dp)
            Column(modifier = Modifier.weight(1f)) {
                Text(stringResource(R.string.timetable_row), color = TextSecondary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                // The count is the number of day keys in the map; for example, entries for Monday
                // to Friday give 5. A null or empty map shows the none text.
                val summary = if (current.isNullOrEmpty()) {
                    stringResource(R.string.timetable_none)
                } else {
                    stringResource(R.string.timetable_days, current.size)
                }
                Text(summary, color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            TimetableButton(
                stringResource(R.string.timetable_scan),
                "kid_timetable_scan", Modifier.weight(1f),
            ) { scan() }
            TimetableButton(stringResource(R.string.timetable_pick), "kid_timetable_pick", Modifier.weight(1f)) { pickGallery() }
        }
    }
    // The unread note sits outside the card column, so it appears below the card in whatever
    // layout holds the row.
    if (unread) Text(stringResource(R.string.timetable_unread), color = Danger, fontSize = 13.sp)
    // The dialog gets the map as its read value, and dismissing it clears confirm. Whether a save
    // also closes it depends on TimetableDialog.
    confirm?.let { day ->
        TimetableDialog(read = day, onSave = onSave, onDismiss = { confirm = null })
    }
}

/** Edit a kid's class, teacher and timetable. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ClassSheet(
    kid: Member,
    readTimetable: suspend (String) -> Map<String, List<String>>,
    onSave: (MemberPatch) -> Unit,
    onDismiss: () -> Unit,
) {
    // Only class and teacher are editable here, seeded from the kid; a null field starts empty.
    var schoolClass by remember { mutableStateOf(kid.schoolClass ?: "") }
    var teacherName by remember { mutableStateOf(kid.teacher ?: "") }
    val surface = CardDark
    // Save rebuilds the birthday from the stored string with the same ten-character parse as
    // KidSheet, then passes unchanged name, birthday and colour to KidPatch.of. A null patch sends
    // nothing, and the dialog closes after save either way.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                // Only class and teacher change; name, birthday and colour are carried over from the kid.
                val birthday = kid.birthday?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() }
                KidPatch.of(kid, kid.displayName, birthday, kid.colour, schoolClass, teacherName)
                    ?.let(onSave)
                onDismiss()
            }, modifier = Modifier.testTag("class_save")) { Text(stringResource(R.string.common_save)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) } },
        title = { Text(stringResource(R.string.manage_class_title, kid.displayName)) },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                modifier = Modifier.verticalScroll(rememberScrollState()),
            ) {
                // Class uses the same 40-character cap and test-tag pattern as the sheet's class
                // field.
                OutlinedTextField(
                    value = schoolClass, onValueChange = { schoolClass = it.take(40) },
                    modifier = Modifier.fillMaxWidth().testTag("class_class"),
                    label = { Text(stringResource(R.string.kid_school_class)) },
                    placeholder = { Text(stringResource(R.string.kid_school_class_hint)) },
                    singleLine = true, shape = buttonShape, colors = hbFieldColors(),
                )
                OutlinedTextField(
                    value = teacherName, onValueChange = { teacherName = it.take(60) },
                    modifier = Modifier.fillMaxWidth().testTag("class_teacher"),
                    label = { Text(stringResource(R.string.kid_teacher)) },
                    singleLine = true, shape = buttonShape, colors = hbFieldColors(),
                )
                Text(stringResource(R.string.kid_school_note), color = TextSecondary, fontSize = 13.sp)
                // A confirmed timetable is saved at once as a patch holding only the timetable. It
                // does not wait for the Save button, and Cancel does not undo it.
                TimetableRow(kid.timetable, readTimetable) { timetable ->
                    onSave(MemberPatch(timetable = timetable))
                }
            }
        },
        containerColor = surface,
    )
}

/** A compact lime text action on the card -- the timetable row's two buttons. */
@Composable
private fun TimetableButton(
    text: String, tag: String, modifier: Modifier, onClick: () -> Unit,
) {
    // The clickable is applied before the padding, so taps on the padded area count, and the test
    // tag sits on the outermost layer for UI tests to find.
    Box(
        modifier = modifier.clip(buttonShape).background(CardDark).clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 10.dp).testTag(tag),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text, color = LimeInk, fontSize = 14.sp, fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
    }
}
