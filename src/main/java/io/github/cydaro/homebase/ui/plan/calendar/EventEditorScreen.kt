/*
 * Hosts the form that creates or edits a calendar event, plus the ways of filling it from outside
 * text. The form keeps no copy of the event: every control builds a changed EventDraft and passes
 * it up through onChange, then redraws from the draft it gets back. A few remembered flags decide
 * which single view is shown, tried in order: a reading screen while files turn into text, the
 * paste screen, and finally the form with any open dialog or sheet on top. Picking an image, a PDF
 * or a scan only fills a list of files to read; reading them opens the paste screen, whose chosen
 * message is merged into the draft.
 */
package io.github.cydaro.homebase.ui.plan.calendar

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.calendar.PhoneEvent
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberKind
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.family.picture
import io.github.cydaro.homebase.data.places.Place
import io.github.cydaro.homebase.data.plan.ListSummary
import io.github.cydaro.homebase.data.plan.ParsedMessage
import io.github.cydaro.homebase.data.plan.PrepKind
import io.github.cydaro.homebase.data.plan.RepeatDto
import io.github.cydaro.homebase.data.plan.RepeatText
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.Clock
import io.github.cydaro.homebase.ui.common.ConfirmDialog
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbDatePickerDialog
import io.github.cydaro.homebase.ui.common.MemberAvatar
import io.github.cydaro.homebase.ui.common.PrimaryButton
import io.github.cydaro.homebase.ui.common.RoundIconButton
import io.github.cydaro.homebase.ui.common.TintIcon
import io.github.cydaro.homebase.ui.common.hbFieldColors
import io.github.cydaro.homebase.ui.common.is24Hour
import io.github.cydaro.homebase.ui.common.rememberPaperScanner
import io.github.cydaro.homebase.ui.nav.AddChoice
import io.github.cydaro.homebase.ui.nav.ChoiceSheet
import io.github.cydaro.homebase.ui.plan.DayChip
import io.github.cydaro.homebase.ui.plan.PickChip
import io.github.cydaro.homebase.ui.plan.PlanViewModel
import io.github.cydaro.homebase.ui.theme.HbTint
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.hb
import io.github.cydaro.homebase.ui.theme.ink
import io.github.cydaro.homebase.ui.theme.lime
import io.github.cydaro.homebase.ui.theme.limeDeep
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.night
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Draws the editor and routes all input. Each branch that returns early stops the rest from being
 * drawn, so only one view is active per frame. The optional suspend callbacks switch features on
 * or off: if one is null, the matching part of the paste screen gets null or is hidden.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun EventEditorScreen(
    draft: EventDraft,
    members: List<Member>,
    places: List<Place>,
    scope: String?,
    saving: Boolean,
    error: String?,
    onChange: (EventDraft) -> Unit,
    onSave: () -> Unit,
    onBack: () -> Unit,
    editing: Boolean = scope != null,
    lists: List<ListSummary> = emptyList(),
    shownListId: Long? = null,
    remembered: Set<String> = emptySet(),
    askShoppingList: Boolean = false,
    onFamilyList: (Long) -> Unit = {},
    onNewList: (suspend (name: String, icon: String) -> Long?)? = null,
    onOpenPin: (() -> Unit)? = null,
    onRemovePin: (() -> Unit)? = null,
    onPaste: (() -> Unit)? = null,
    initialPaste: String? = null,
    startChoosing: Boolean = false,
    clash: PhoneEvent? = null,
    copied: String? = null,
    alreadyInCalendar: (suspend (EventDraft) -> Boolean)? = null,
    initialFile: String? = null,
    readNotice: (suspend (String) -> String?)? = null,
    onSaveMany: ((List<EventDraft>) -> Unit)? = null,
    changeOffers: (suspend (ParsedMessage, String) -> List<ChangeOffer>)? = null,
    onApplyChange: (ChangeOffer) -> Unit = {},
    reportNotice: (suspend (String, Boolean, Boolean) -> Boolean)? = null,
) {
    val context = LocalContext.current
    val resources = context.resources
    // Read once per composition and passed to the time chips and the time dialog, so both use the
    // same 12- or 24-hour format.
    val use24 = is24Hour()
    // A single occurrence of a repeating event keeps its repeat and preparation as they are.
    val oneOccurrence = scope == "one"
    // Controls that would change the repeat, the people or the reminders are disabled when only
    // one occurrence is edited.
    val editable = !oneOccurrence
    var picking by remember { mutableStateOf<Picking?>(null) }
    var repeatSheet by remember { mutableStateOf(false) }
    var repeatConfirm by remember { mutableStateOf<RepeatDto?>(null) }
    var pasting by remember { mutableStateOf(initialPaste != null) }
    var copiedText by remember { mutableStateOf<String?>(null) }
    // Keyed on copied, so a new copied value rebuilds the notice and shows it again after it was
    // dismissed. It is offered only for new events that did not open with pasted text.
    var notice by remember(copied) {
        mutableStateOf(
            if (!editing && initialPaste == null) CopiedNotice.of(copied, LocalDate.now())
            else null
        )
    }
    val clipboard = LocalClipboardManager.current
    // Files waiting to be read into text; only kept when there is a reader for them.
    var readingUris by remember {
        // When readNotice is null an initial file is dropped here, so the reading screen never
        // starts without a reader.
        mutableStateOf(initialFile?.takeIf { readNotice != null }?.let { listOf(it) })
    }
    var fromPicture by remember { mutableStateOf(false) }
    var noTextNotice by remember { mutableStateOf(false) }
    var choiceSheet by remember { mutableStateOf(startChoosing) }
    // The image picker, the PDF picker and the scanner all just set readingUris. The next
    // composition then enters the reading branch below. A cancelled pick or an empty scan leaves
    // the editor unchanged.
    val image = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri -> if (uri != null) readingUris = listOf(uri.toString()) }
    val picksFile = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri -> if (uri != null) readingUris = listOf(uri.toString()) }
    val scan = rememberPaperScanner { pages: List<String> ->
        if (pages.isNotEmpty()) readingUris = pages
    }

    // Copied to a local val so the smart cast to non-null holds inside the effect.
    val uris = readingUris
    if (uris != null) {
        // Reads every file, then opens the paste screen with whatever text came back.
        LaunchedEffect(uris) {
            // Readers that return null and pages with blank text are dropped, and the rest are
            // joined with a blank line. For example, pages reading "Trip Friday", "" and "Bring
            // lunch" give "Trip Friday\n\nBring lunch". If readNotice is null the result is empty,
            // so the no-text message is shown.
            val text = uris.mapNotNull { readNotice?.invoke(it) }
                .filter { it.isNotBlank() }
                .joinToString("\n\n")
            // Clearing this before the flags are set ends the reading branch on the next
            // composition, whatever the outcome.
            readingUris = null
            if (text.isNotBlank()) {
                noTextNotice = false
                copiedText = text
                fromPicture = true
                pasting = true
            } else {
                noTextNotice = true
            }
        }
        // Shown alone while the effect runs. The return keeps the form and any dialogs from being
        // drawn underneath.
        ReadingNotice()
        return
    }

    // Drawn on top of the form. The trailing lambda is its dismiss action. The text choice goes
    // straight to the paste screen with fromPicture off, and the other three choices start a
    // launcher that leads back to readingUris.
    if (choiceSheet) {
        ChoiceSheet(
            stringResource(R.string.notice_sheet_title),
            listOf(
                AddChoice(
                    R.drawable.hb3d_memo, HbTint.Yellow,
                    stringResource(R.string.notice_text), stringResource(R.string.notice_text_hint),
                    "notice_text",
                ) {
                    fromPicture = false
                    pasting = true
                },
                AddChoice(
                    R.drawable.hb3d_camera, HbTint.Sky,
                    stringResource(R.string.notice_picture), stringResource(R.string.notice_picture_hint),
                    "notice_picture",
                ) {
                    image.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                },
                AddChoice(
                    R.drawable.hb3d_clipboard, HbTint.Mint,
                    stringResource(R.string.notice_scan), stringResource(R.string.notice_scan_hint),
                    "notice_scan",
                ) { scan() },
                AddChoice(
                    R.drawable.hb3d_tabs, HbTint.Lavender,
                    stringResource(R.string.notice_pdf), stringResource(R.string.notice_pdf_hint),
                    "notice_pdf",
                ) { picksFile.launch(arrayOf("application/pdf")) },
            ),
        ) { choiceSheet = false }
    }

    // The paste screen replaces the whole editor while it is open.
    if (pasting) {
        BackHandler { pasting = false }
        // Remembered only while this branch is in composition, so the source text is picked once
        // per visit. Order: the text the screen opened with, then text read from files or a tapped
        // notice, then the clipboard. The clipboard read is wrapped in runCatching so a failure
        // falls back to an empty text.
        val text = remember {
            initialPaste
                ?: copiedText
                ?: runCatching { clipboard.getText()?.text }.getOrNull()
                ?: ""
        }
        val today = LocalDate.now()
        val picture = fromPicture
        // Offers of changes to existing events, saving several events at once, and
        // calendar-duplicate checks are passed only when creating. When editing, PasteScreen gets
        // null for each.
        val offers = if (!editing) changeOffers else null
        // Maps a member id to that member's non-blank school class and teacher. Members with
        // neither are left out of the map.
        val classes = members.mapNotNull { member ->
            listOfNotNull(member.schoolClass, member.teacher)
                .filter { it.isNotBlank() }
                .takeIf { it.isNotEmpty() }
                ?.let { member.id to it }
        }.toMap()
        // Changes the three-argument reporter to the two-argument form PasteScreen expects.
        // fromPicture is read when the report is sent, so it tells whether the text came from a
        // file or camera.
        val report = reportNotice?.let { send ->
            val fn: suspend (String, Boolean) -> Boolean = { sentence, sure ->
                send(sentence, sure, fromPicture)
            }
            fn
        }
        // Each picked message becomes a draft built from the current one, filled on the message's
        // first date, and all drafts are handed to onSaveMany together.
        val saveAll = (if (!editing) onSaveMany else null)?.let { save ->
            { picks: List<ParsedMessage> ->
                save(picks.map { message -> draft.fillFrom(message, message.dates.first(), true, remembered) })
            }
        }
        // Only children and profile members are offered to the paste screen by name.
        val childNames = members
            .filter { it.role == MemberRole.Child || it.kind == MemberKind.Profile }
            .associate { it.id to it.displayName }
        val known = if (!editing) alreadyInCalendar else null
        // A message with no chosen day counts as not in the calendar, and check is not called.
        val checkKnown = known?.let { check ->
            val fn: suspend (ParsedMessage, LocalDate?) -> Boolean = { message, day ->
                day != null && check(draft.fillFrom(message, day, true, remembered))
            }
            fn
        }
        // The first callback fills the draft from the chosen message and day and closes the paste
        // screen. When editing, the flag given to fillFrom is false; in the save-many and
        // duplicate-check paths it is always true.
        PasteScreen(
            text,
            today,
            { message: ParsedMessage, day: LocalDate ->
                onChange(draft.fillFrom(message, day, !editing, remembered))
                pasting = false
            },
            { pasting = false },
            childNames,
            checkKnown,
            picture,
            saveAll,
            offers,
            onApplyChange,
            report,
            classes,
        )
        return
    }

    // Only one picker can be open at a time, because a single picking value selects it. Both the
    // confirm and dismiss paths reset it to null.
    when (picking) {
        Picking.StartDay, Picking.EndDay -> {
            val start = picking == Picking.StartDay
            // Both pickers start on the current day and allow one year back to five years ahead of
            // today.
            val day = (if (start) draft.start else draft.end).toLocalDate()
            HbDatePickerDialog(
                day,
                day,
                LocalDate.now().minusYears(1),
                LocalDate.now().plusYears(5),
                { picked: LocalDate ->
                    onChange(
                        if (start) draft.copy(start = draft.start.with(picked))
                        else draft.copy(end = draft.end.with(picked)),
                    )
                    picking = null
                },
            ) { picking = null }
        }
        Picking.StartTime, Picking.EndTime -> {
            val start = picking == Picking.StartTime
            // Starts from the current time of the chosen end. with(LocalTime) swaps only the time
            // and keeps the date.
            TimeDialog(
                (if (start) draft.start else draft.end).toLocalTime(),
                use24,
                { t ->
                    onChange(
                        if (start) draft.copy(start = draft.start.with(t))
                        else draft.copy(end = draft.end.with(t)),
                    )
                    picking = null
                },
            ) { picking = null }
        }
        null -> {}
    }

    if (repeatSheet) {
        RepeatSheet(
            draft.repeat,
            draft.start.toLocalDate(),
            { got ->
                repeatSheet = false
                // A chosen repeat is never applied directly. It is held in repeatConfirm until the
                // dialog below confirms it. Picking no repeat clears it at once.
                if (got != null) repeatConfirm = got else onChange(draft.copy(repeat = null))
            },
        ) { repeatSheet = false }
    }
    repeatConfirm?.let { dto ->
        ConfirmDialog(
            stringResource(R.string.prep_repeat_title),
            listOf(stringResource(R.string.prep_repeat_body)),
            stringResource(R.string.prep_repeat_action),
            {
                // Confirming applies the held repeat as it is, with the preparation list
                // unchanged. Cancelling drops it and the draft keeps its old repeat.
                onChange(draft.copy(repeat = dto))
                repeatConfirm = null
            },
            { repeatConfirm = null },
        )
    }

    // Insets are added before verticalScroll, so the status bar, navigation bar and keyboard stay
    // outside the scrolling area. The inner padding scrolls with the content.
    Column(
        Modifier
            .fillMaxSize()
            .background(night)
            .statusBarsPadding()
            .navigationBarsPadding()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 18.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            RoundIconButton(R.drawable.ic_back, onBack, contentDescription = stringResource(R.string.event_back))
            Spacer(Modifier.width(12.dp))
            Text(
                text = stringResource(
                    if (editing) R.string.editor_edit_title else R.string.cal_new_event,
                ),
                fontSize = 22.sp,
                fontWeight = FontWeight.ExtraBold,
                color = textPrimary,
            )
        }

        // The notice shows only while it is non-null. Tapping the card moves copied into
        // copiedText and opens the paste screen. That text wins there because a notice only exists
        // when there was no initial paste.
        notice?.let { sentence ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(cardDark)
                    .border(1.5.dp, limeDeep, RoundedCornerShape(16.dp))
                    .clickable {
                        copiedText = copied
                        notice = null
                        pasting = true
                    }
                    .padding(14.dp)
                    .testTag("editor_copied"),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TintIcon(R.drawable.hb3d_clipboard, HbTint.Yellow, 44.dp)
                Spacer(Modifier.width(10.dp))
                Column(Modifier.weight(1f)) {
                    Text(stringResource(R.string.copied_title), color = limeInk, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold)
                    // Parts that are missing are left out before joining. A notice with a title
                    // and a date reads like "Swim · Tue, 4 Mar"; one with only a title shows the
                    // title alone.
                    val detail = listOfNotNull(
                        sentence.title,
                        sentence.dates.firstOrNull()?.format(
                            DateTimeFormatter.ofPattern(AppLanguage.days("EEE, d MMM"), AppLanguage.locale),
                        ),
                    ).joinToString(" · ")
                    Text(detail, color = textSecondary, fontSize = 14.sp, maxLines = 2)
                }
                // Dismissing only clears the notice. copiedText and the clipboard are left as they
                // are.
                Text(
                    stringResource(R.string.copied_dismiss),
                    color = textSecondary, fontSize = 14.sp, fontWeight = FontWeight.Bold,
                    modifier = Modifier.clip(RoundedCornerShape(8.dp)).clickable { notice = null }
                        .padding(6.dp),
                )
            }
        }
        // Hidden when a single occurrence is edited, because filling from text would replace
        // fields that are locked there.
        if (!oneOccurrence) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(cardDark)
                    .clickable { choiceSheet = true }
                    .padding(horizontal = 12.dp, vertical = 10.dp)
                    .testTag("editor_paste"),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TintIcon(R.drawable.hb3d_clipboard, HbTint.Yellow, 44.dp)
                Spacer(Modifier.width(10.dp))
                Column {
                    Text(
                        stringResource(
                            R.string.paste_title,
                        ),
                        color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold,
                    )
                    Text(stringResource(R.string.paste_body), color = textSecondary, fontSize = 14.sp)
                }
            }
        }
        if (noTextNotice) {
            Text(stringResource(R.string.notice_no_text), color = danger, fontSize = 14.sp, modifier = Modifier.testTag("notice_no_text"))
        }

        Label(R.string.editor_what)
        OutlinedTextField(
            value = draft.title,
            onValueChange = { onChange(draft.copy(title = it)) },
            modifier = Modifier.fillMaxWidth().testTag("editor_title"),
            singleLine = true,
            colors = hbFieldColors(),
        )

        Label(R.string.editor_when)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.cal_all_day), color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
            Switch(
                checked = draft.allDay,
                onCheckedChange = { onChange(draft.copy(allDay = it)) },
                modifier = Modifier.testTag("editor_all_day"),
                colors = SwitchDefaults.colors(checkedThumbColor = ink, checkedTrackColor = lime),
            )
        }
        WhenRow(
            R.string.editor_starts,
            draft.start.toLocalDate(),
            draft.start.toLocalTime(),
            draft.allDay,
            use24,
            { picking = Picking.StartDay },
            { picking = Picking.StartTime },
        )
        WhenRow(
            R.string.editor_ends,
            draft.end.toLocalDate(),
            draft.end.toLocalTime(),
            draft.allDay,
            use24,
            { picking = Picking.EndDay },
            { picking = Picking.EndTime },
        )
        // The clash's start and end are turned into local times in the device's default zone
        // before formatting.
        clash?.let { event ->
            val zone = ZoneId.systemDefault()
            Text(
                stringResource(
                    R.string.editor_clash,
                    event.title,
                    event.calendarName,
                    Clock.format(event.start.atZone(zone).toLocalTime(), use24),
                    Clock.format(event.end.atZone(zone).toLocalTime(), use24),
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(hb.dueBg)
                    .padding(10.dp)
                    .testTag("editor_clash"),
                color = hb.due,
                fontSize = 14.sp,
                lineHeight = 19.sp,
            )
        }

        Label(R.string.editor_repeats)
        Row(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(cardDark)
                .clickable(enabled = editable) { repeatSheet = true }
                .then(if (oneOccurrence) Modifier.alpha(0.45f) else Modifier)
                .padding(horizontal = 12.dp, vertical = 10.dp)
                .testTag("editor_repeat"),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TintIcon(R.drawable.hb3d_spiral_calendar, HbTint.Lavender, 40.dp)
            Spacer(Modifier.width(12.dp))
            // When describe returns null, the row shows the text for no repeat.
            Text(
                RepeatText.describe(resources, draft.repeat, draft.start.toLocalDate())
                    ?: stringResource(R.string.repeat_never),
                color = textPrimary, fontSize = 16.sp, modifier = Modifier.weight(1f),
            )
            Text("›", color = textSecondary, fontSize = 20.sp)
        }

        Label(R.string.editor_who)
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // An empty set of people means everyone. Tapping Everyone clears every pick, and
            // picking any member turns Everyone off.
            PickChip(
                stringResource(R.string.cal_everyone),
                draft.forIds.isEmpty(),
                "for_Everyone",
                { onChange(draft.copy(forIds = emptySet())) },
                editable,
            )
            for (member in members) {
                val name = PlanViewModel.firstName(member.displayName)
                val chosen = member.id in draft.forIds
                // The test tag is built from the member's first name, not the member id.
                PickChip(
                    name,
                    chosen,
                    "for_$name",
                    {
                        // Checks membership against the draft when tapped, so a second tap undoes
                        // the first.
                        onChange(
                            draft.copy(
                                forIds = if (member.id in draft.forIds) draft.forIds - member.id
                                else draft.forIds + member.id,
                            ),
                        )
                    },
                    editable,
                ) {
                    MemberAvatar(
                        member.displayName,
                        member.colour,
                        22.dp,
                        ringColor = cardRaised,
                        picture = member.picture,
                    )
                }
            }
        }

        Label(R.string.editor_where)
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            for (place in places) {
                // Tapping the chosen place again clears it, so at most one saved place is linked.
                DayChip("📍 " + place.name, draft.placeId == place.id, "place_${place.id}") {
                    onChange(draft.copy(placeId = if (draft.placeId == place.id) null else place.id))
                }
            }
        }
        OutlinedTextField(
            value = if (draft.placeId != null) "" else draft.placeText,
            onValueChange = { onChange(draft.copy(placeId = null, placeText = it)) },
            modifier = Modifier.fillMaxWidth().testTag("editor_address"),
            placeholder = { Text(stringResource(R.string.editor_any_address)) },
            singleLine = true,
            colors = hbFieldColors(),
        )
        if (draft.placeId == null && onOpenPin != null) {
            // The pin row is shown only without a saved place and only when opening a pin is
            // possible. Without onRemovePin, removing a pin just clears it on the draft.
            PinRow(draft, onOpenPin, onRemovePin ?: { onChange(draft.copy(pin = null)) })
        }
        if (!oneOccurrence) {
            PrepareSection(
                draft,
                members,
                lists,
                shownListId,
                remembered,
                onChange,
                {},
                askShoppingList,
                onFamilyList,
                onNewList,
            )
        }

        Label(R.string.editor_remind)
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            PickChip(
                stringResource(R.string.remind_none),
                draft.reminders.isEmpty(),
                "remind_none",
                { onChange(draft.copy(reminders = emptyList())) },
                editable,
            )
            // Offsets in minutes before the start: at start, 10 min, 30 min, 1 h and 1440 min,
            // which is one day.
            for (minutes in listOf(0, 10, 30, 60, 1440)) {
                val chosen = minutes in draft.reminders
                PickChip(
                    EventText.reminder(resources, minutes),
                    chosen,
                    "remind_$minutes",
                    {
                        onChange(
                            draft.copy(
                                reminders = if (chosen) draft.reminders - minutes else draft.reminders + minutes,
                            ),
                        )
                    },
                    editable,
                )
            }
        }
        if (oneOccurrence) {
            Text(stringResource(R.string.editor_one_note), color = textSecondary, fontSize = 14.sp)
        }

        Label(R.string.editor_notes)
        OutlinedTextField(
            value = draft.notes,
            onValueChange = { onChange(draft.copy(notes = it)) },
            modifier = Modifier.fillMaxWidth().testTag("editor_notes"),
            minLines = 2,
            colors = hbFieldColors(),
        )

        // The button is disabled for any problem, but the message appears only once a title is
        // typed, so an empty new form shows no error.
        val problem = draft.problem()
        if (problem != null && draft.title.isNotBlank()) {
            Text(stringResource(problem), color = danger, fontSize = 14.sp)
        }
        PrimaryButton(
            stringResource(if (editing) R.string.editor_save else R.string.editor_add),
            Modifier.fillMaxWidth(),
            problem == null && !saving,
        ) { onSave() }
        error?.let { Text(it, color = danger, fontSize = 14.sp) }
        Spacer(Modifier.padding(bottom = 24.dp))
    }
}

// ── State readers/writers ──
// The editor's remembered state is handed to the callbacks below as explicit parameters;
// these helpers read and write it.

private var MutableState<Picking?>.picking: Picking?
    get() = value
    set(v) { value = v }

/**
 * Each of these properties only renames value. Writing through one is a normal state write and
 * triggers recomposition where that state is read.
 */
private var MutableState<Boolean>.pickerOpen: Boolean
    get() = value
    set(v) { value = v }

private var MutableState<RepeatDto?>.repeat: RepeatDto?
    get() = value
    set(v) { value = v }

private var MutableState<Boolean>.dialogOpen: Boolean
    get() = value
    set(v) { value = v }

private var MutableState<String>.text: String
    get() = value
    set(v) { value = v }

private var MutableState<ParsedMessage?>.parsed: ParsedMessage?
    get() = value
    set(v) { value = v }

private var MutableState<List<String>>.messages: List<String>
    get() = value
    set(v) { value = v }

private var MutableState<Boolean>.repeatPicking: Boolean
    get() = value
    set(v) { value = v }

private var MutableState<Boolean>.pasteOpen: Boolean
    get() = value
    set(v) { value = v }

private var MutableState<Boolean>.saving: Boolean
    get() = value
    set(v) { value = v }

private fun onMessagesParsed(
    onChange: (List<EventDraft>) -> Unit,
    d0: EventDraft,
    parsedTz: Set<String>,
    ms: List<ParsedMessage>,
) {
    // Each message gives a separate draft from d0 with the title and preparation cleared, filled
    // on the message's first date with the flag set to true. All drafts go to onChange together.
    onChange(
        ms.map { p -> d0.copy(title = "", prepare = emptyList()).fillFrom(p, p.dates.first(), true, parsedTz) },
    )
}

private fun onPasteDateChosen(
    onChange: (EventDraft) -> Unit,
    d0: EventDraft,
    tone: Boolean,
    parsedTz: Set<String>,
    dialogState: MutableState<Boolean>,
    p: ParsedMessage,
    d: LocalDate,
) {
    // The tone flag is turned around before it is passed to fillFrom. The dialog is closed after
    // the change is sent.
    onChange(d0.fillFrom(p, d, !tone, parsedTz))
    dialogState.dialogOpen = false
}

private fun onDateChosen(
    onChange: (EventDraft) -> Unit,
    start: Boolean,
    d0: EventDraft,
    pickingState: MutableState<Picking?>,
    d: LocalDate,
) {
    // The picker is closed first, then the draft changes. Moving the start goes through moveStart,
    // so the end keeps its distance and weekly days follow. Moving the end changes only its date.
    pickingState.picking = null
    onChange(
        if (start) {
            d0.moveStart(d0.start.with(d))
        } else {
            d0.copy(end = d0.end.with(d))
        },
    )
}

private fun onTimeChosen(
    onChange: (EventDraft) -> Unit,
    start: Boolean,
    d0: EventDraft,
    pickingState: MutableState<Picking?>,
    t: LocalTime,
) {
    // Same order and rules as onDateChosen, but only the time of day is replaced.
    pickingState.picking = null
    onChange(
        if (start) {
            d0.moveStart(d0.start.with(t))
        } else {
            d0.copy(end = d0.end.with(t))
        },
    )
}

// A repeat on an event with non-BRING prep items is held back for confirmation first.
private fun onRepeatChosen(
    d0: EventDraft,
    onChange: (EventDraft) -> Unit,
    pendingRepeat: MutableState<RepeatDto?>,
    pickerState: MutableState<Boolean>,
    parsed: RepeatDto?,
) {
    // The repeat is applied at once when it is null, when there is no preparation, or when every
    // item is BRING. For example, preparation of [BRING, one other kind] parks the repeat in
    // pendingRepeat. The picker is closed either way.
    if (parsed != null && d0.prepare.isNotEmpty() && !d0.prepare.all { it.kind == PrepKind.BRING }) {
        pendingRepeat.repeat = parsed
        pickerState.pickerOpen = false
    } else {
        onChange(d0.copy(repeat = parsed))
        pickerState.pickerOpen = false
    }
}

private fun applyRepeatAndBring(
    onChange: (EventDraft) -> Unit,
    d0: EventDraft,
    parsed: RepeatDto?,
    pendingRepeat: MutableState<RepeatDto?>,
) {
    // Applies the parked repeat and keeps only the BRING items, then clears the parked value so no
    // confirmation stays pending.
    onChange(d0.copy(repeat = parsed, prepare = d0.prepare.filter { it.kind == PrepKind.BRING }))
    pendingRepeat.repeat = null
}

private fun onTextParsed(
    text: String,
    textState: MutableState<String>,
    dialogState: MutableState<Boolean>,
    parsedState: MutableState<ParsedMessage?>,
) {
    // Stores the text and opens the dialog, and clears any earlier parse so an old result is not
    // shown for new text.
    textState.text = text
    dialogState.dialogOpen = true
    parsedState.parsed = null
}

private fun onTitleChanged(onChange: (EventDraft) -> Unit, d0: EventDraft, s: String) {
    // Titles longer than 80 characters are cut to their first 80.
    onChange(d0.copy(title = s.take(80)))
}

// Turning all-day off gives a one-hour slot from the start.
private fun onAllDayChanged(onChange: (EventDraft) -> Unit, d0: EventDraft, checked: Boolean) {
    // Turning all-day on moves the end onto the start. Turning it off sets the end one hour later;
    // a 09:00 start gives a 10:00 end.
    onChange(
        d0.copy(
            end = if (checked) d0.start else d0.start.plusHours(1),
            allDay = checked,
        ),
    )
}

private fun clearMembers(onChange: (EventDraft) -> Unit, d0: EventDraft) {
    onChange(d0.copy(forIds = emptySet()))
}

private fun toggleMember(
    onChange: (EventDraft) -> Unit,
    d0: EventDraft,
    m: Member,
) {
    // Removes the member if present and adds them otherwise, so calling it twice returns to the
    // first set.
    onChange(d0.copy(forIds = if (m.id in d0.forIds) d0.forIds - m.id else d0.forIds + m.id))
}

private fun togglePlace(
    onChange: (EventDraft) -> Unit,
    d0: EventDraft,
    place: Place,
) {
    // Tapping the linked place clears it; tapping another place replaces it.
    onChange(d0.copy(placeId = if (d0.placeId == place.id) null else place.id))
}

// Typing a location unlinks any saved place.
private fun onLocationChanged(onChange: (EventDraft) -> Unit, d0: EventDraft, s: String) {
    // The text is capped at 120 characters.
    onChange(d0.copy(placeId = null, placeText = s.take(120)))
}

private fun clearAddress(onChange: (EventDraft) -> Unit, d0: EventDraft) {
    onChange(d0.copy(placeAddress = ""))
}

private fun clearReminders(onChange: (EventDraft) -> Unit, d0: EventDraft) {
    onChange(d0.copy(reminders = emptyList()))
}

private fun toggleReminder(
    onChange: (EventDraft) -> Unit,
    d0: EventDraft,
    on: Boolean,
    mins: Int,
) {
    // When on is true the offset is removed. Otherwise it is added and only the last two entries
    // are kept. For example, [10, 30] with 60 added gives [30, 60].
    onChange(
        d0.copy(
            reminders = if (on) {
                d0.reminders - mins
            } else {
                (d0.reminders + mins).takeLast(2)
            },
        ),
    )
}

private fun onNotesChanged(onChange: (EventDraft) -> Unit, d0: EventDraft, s: String) {
    // Notes are capped at 1000 characters.
    onChange(d0.copy(notes = s.take(1000)))
}

/** Move an event's start to [to], KEEPING its duration — and its recurrence: a weekly
 *  series whose day moves shifts its weekdays to match. */
fun EventDraft.moveStart(to: LocalDateTime): EventDraft {
    // The span is taken from the old start and end, and the offset counts whole calendar days
    // between the old and new start dates, ignoring the time of day.
    val span = java.time.Duration.between(start, end)
    val offset = java.time.temporal.ChronoUnit.DAYS.between(start.toLocalDate(), to.toLocalDate()).toInt()
    val order = listOf("MO", "TU", "WE", "TH", "FR", "SA", "SU")
    // Only weekly repeats moved by something other than whole weeks are changed. Each weekday code
    // moves by the offset, and the double modulo keeps negative moves in range. A Monday start
    // moved two days later turns [MO, TH] into [WE, SA]; one day earlier turns MO into SU. Null
    // days stay null.
    val r = repeat?.takeIf { it.freq == "weekly" && offset % 7 != 0 }?.let { rep ->
        rep.copy(days = rep.days?.map { d -> order[((order.indexOf(d) + offset) % 7 + 7) % 7] })
    } ?: repeat
    // The end is rebuilt from the new start plus the old span. A 09:00–10:30 event moved to 14:00
    // ends at 15:30.
    return copy(start = to, end = to.plus(span), repeat = r)
}

@Composable
internal fun Label(id: Int) {
    Text(
        stringResource(id),
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        color = textSecondary,
    )
}

/** Label with a day chip and, unless the event is all-day, a time chip. */
@Composable
private fun WhenRow(
    label: Int,
    date: LocalDate,
    time: LocalTime,
    allDay: Boolean,
    is24: Boolean,
    onDay: () -> Unit,
    onTime: () -> Unit,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A fixed label width makes the start and end chips line up under each other.
        Text(stringResource(label), color = textSecondary,
            modifier = Modifier.width(64.dp), fontSize = 14.sp)
        val dateFmt = DateTimeFormatter.ofPattern(AppLanguage.days("EEE, d MMM uuuu"), AppLanguage.locale)
        // The chips never show as selected. The test tag uses the label resource id, so start and
        // end get different tags.
        DayChip(date.format(dateFmt), on = false, tag = "day_$label", onClick = { onDay() })
        if (!allDay) {
            DayChip(Clock.format(time, is24), on = false,
                tag = "time_$label", onClick = { onTime() })
        }
    }
}

@Composable
private fun TimeDialog(
    initial: LocalTime,
    is24: Boolean,
    onPick: (LocalTime) -> Unit,
    onDismiss: () -> Unit,
) {
    // The picker state is seeded once from the initial time. Confirming builds a LocalTime from
    // its hour and minute, so seconds become zero.
    val st = rememberTimePickerState(initial.hour, initial.minute, is24)
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onPick(LocalTime.of(st.hour, st.minute)) }, content = ComposableSingletonsEventEditorScreenKt.okButtonText)
        },
        dismissButton = { TextButton(onClick = onDismiss, content = ComposableSingletonsEventEditorScreenKt.cancelButtonText) },
        text = { TimePicker(state = st) },
        containerColor = cardDark,
    )
}

@Composable
private fun ReadingNotice() = Column(
    Modifier.fillMaxSize().background(night).safeDrawingPadding().padding(24.dp)
        .testTag("notice_reading"),
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally,
) {
    Hb3D(R.drawable.hb3d_memo, size = 96.dp)
    Spacer(Modifier.height(16.dp))
    Text(stringResource(R.string.notice_reading), color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
    Text(
        stringResource(R.string.notice_reading_note),
        color = textSecondary, fontSize = 14.sp, textAlign = TextAlign.Center,
        modifier = Modifier.padding(top = 6.dp),
    )
    Spacer(Modifier.height(18.dp))
    LinearProgressIndicator(Modifier.fillMaxWidth(0.6f), color = limeDeep)
}
