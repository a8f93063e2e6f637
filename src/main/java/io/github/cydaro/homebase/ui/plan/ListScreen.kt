/*
 * Draws one household list and lets the family tick, add, remove and edit its items, and handles
 * list-wide actions: rename, linked places, delete and share. ListScreen gets all data from
 * ListUiState and sends every change out through its callbacks. It keeps only screen-local state:
 * open sheets and menus, the draft text and its chips, one pending Undoable, and the ids of rows
 * that the pending action has already hidden. A tick or delete on an open row hides the row at
 * once, but its callback runs only when the action commits: after UNDO_MS, when a newer action
 * replaces it, or when the screen leaves. The other composables here draw the rows,
 * swipe-to-delete, the suggestion rail, the add field and the one-line calendar label.
 */
package io.github.cydaro.homebase.ui.plan

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.picture
import io.github.cydaro.homebase.data.places.Place
import io.github.cydaro.homebase.data.plan.ForEventDto
import io.github.cydaro.homebase.data.plan.Suggestion
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.common.ConfirmDialog
import io.github.cydaro.homebase.ui.common.Hb3D
import io.github.cydaro.homebase.ui.common.HbShape
import io.github.cydaro.homebase.ui.common.HbType
import io.github.cydaro.homebase.ui.common.MemberAvatar
import io.github.cydaro.homebase.ui.common.RoundIconButton
import io.github.cydaro.homebase.ui.common.TickMark
import io.github.cydaro.homebase.ui.theme.CardDark
import io.github.cydaro.homebase.ui.theme.CardRaised
import io.github.cydaro.homebase.ui.theme.Hb
import io.github.cydaro.homebase.ui.theme.LimeInk
import io.github.cydaro.homebase.ui.theme.Night
import io.github.cydaro.homebase.ui.theme.TextPrimary
import io.github.cydaro.homebase.ui.theme.cardDark
import io.github.cydaro.homebase.ui.theme.cardRaised
import io.github.cydaro.homebase.ui.theme.danger
import io.github.cydaro.homebase.ui.theme.ink
import io.github.cydaro.homebase.ui.theme.limeDeep
import io.github.cydaro.homebase.ui.theme.limeInk
import io.github.cydaro.homebase.ui.theme.textMuted
import io.github.cydaro.homebase.ui.theme.textPrimary
import io.github.cydaro.homebase.ui.theme.textSecondary
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.delay

// How long a destructive action waits before it is committed.
const val UNDO_MS = 4000L

/**
 * Draws one list from ListUiState and sends every change through its callbacks. today is passed in
 * so that row icons, the task sheet and the add chips all use the same date.
 */
@Composable
fun ListScreen(
    state: ListUiState,
    onBack: () -> Unit,
    onTick: (id: String, done: Boolean) -> Unit,
    onAdd: (NewItem) -> Unit,
    onQuery: (String) -> Unit,
    onClear: () -> Unit,
    onSaveTask: (id: String, assigneeId: Long?, due: LocalDate?, needed: Boolean, note: String) -> Unit,
    onDeleteItem: (id: String) -> Unit,
    onRename: (name: String, emoji: String?) -> Unit,
    onDeleteList: () -> Unit,
    today: LocalDate = LocalDate.now(),
    onGone: () -> Unit = {},
    onOpenEvent: (ForEventDto) -> Unit = {},
    onShare: () -> Unit = {},
    // The family's saved places and the ids linked to this list.
    places: List<Place> = emptyList(),
    onPlaces: (Set<Long>) -> Unit = {},
    onAddShop: () -> Unit = {},
) {
    // Leave the screen once the list is gone.
    LaunchedEffect(state.gone) { if (state.gone) onGone() }

    // The task sheet for the row that was opened.
    var sheetItem by remember { mutableStateOf<ItemUi?>(null) }
    // me is read once here. The task sheet and the add chips both need it, so with no current
    // member neither shows, even after a row was tapped.
    val me = state.me
    sheetItem?.let { item ->
        if (me != null) {
            // Saving sends the chosen assignee, due date, needed flag and note, keyed by the
            // opened item's id, then clears sheetItem so the sheet closes. Whether the sheet
            // allows edits comes from state.mayChange for that one item.
            TaskSheet(
                item = item,
                members = state.members,
                me = me,
                canEdit = state.mayChange(item),
                onSave = { a, d, n, note ->
                    onSaveTask(item.id, a, d, n, note)
                    sheetItem = null
                },
                onDismiss = { sheetItem = null },
                today = today,
            )
        }
    }

    // Tick / delete are reversible for a few seconds — the server call waits until then.
    var undo by remember { mutableStateOf<Undoable?>(null) }
    // Rows whose pending action already took them off the screen.
    var hidden by remember { mutableStateOf(emptySet<String>()) }
    // Draft text of the add field. Every edit is also passed to onQuery, and add() empties both.
    var queryText by remember { mutableStateOf("") }
    // The assignee and date chosen with the chips for the next item. Both go back to null after
    // each add.
    var assigneeId by remember { mutableStateOf<Long?>(null) }
    var dueDate by remember { mutableStateOf<LocalDate?>(null) }
    // Each entry in the overflow menu sets menuOpen to false before it opens its own sheet or
    // dialog, so the menu never stays open behind it.
    var menuOpen by remember { mutableStateOf(false) }
    var renaming by remember { mutableStateOf(false) }

    // Linked places sheet, opened from the overflow menu.
    var placesOpen by remember { mutableStateOf(false) }
    // The places sheet starts from state.placeIds. onDone reports the whole new id set and closes
    // the sheet. The add-shop path closes this sheet before it calls onAddShop.
    if (placesOpen) {
        ListPlacesSheet(
            places = places,
            selected = state.placeIds,
            onDone = { ids -> onPlaces(ids); placesOpen = false },
            onAddShop = { placesOpen = false; onAddShop() },
            onDismiss = { placesOpen = false },
        )
    }
    var confirmDelete by remember { mutableStateOf(false) }

    // These strings are resolved during composition because the Undoable messages are built inside
    // click handlers, where the composable stringResource cannot be called.
    val tickedToast = stringResource(R.string.list_ticked)
    val removedToast = stringResource(R.string.list_removed)

    // The effect is keyed on the pending Undoable. A newer one cancels this timer and starts its
    // own. Setting undo to null, as the Undo tap does, removes the effect, so commit never runs.
    // Example: a tick at 0 s and a delete at 2 s means queue commits the tick at 2 s, and the
    // delete commits at 6 s.
    undo?.let { u ->
        LaunchedEffect(u) {
            delay(UNDO_MS)
            u.commit()
            // Clears the strip only if undo still holds this same action, so a newer pending
            // action keeps its strip.
            if (undo == u) undo = null
        }
    }
    // Commit whatever is still pending when the screen goes away.
    val latestUndo = rememberUpdatedState(undo)
    // The dispose callback is registered once under the key Unit. It reads the action through
    // rememberUpdatedState, so it commits the latest pending tick or delete, not the one captured
    // at first composition.
    DisposableEffect(Unit) { onDispose { latestUndo.value?.commit() } }

    // Rename shares the create sheet; delete is guarded by a confirm.
    if (renaming) {
        // Renaming reuses the create sheet, filled in with the current name and emoji. Saving
        // calls onRename and closes the sheet.
        NewListSheet(
            onMake = { name, emoji -> onRename(name, emoji); renaming = false },
            onDismiss = { renaming = false },
            initialName = state.name,
            initialEmoji = state.emoji,
            title = stringResource(R.string.list_rename),
            button = stringResource(R.string.list_rename_save),
        )
    }
    // Confirming closes the dialog, then calls onDeleteList. Leaving the screen happens later,
    // through the LaunchedEffect on state.gone, not through this click.
    if (confirmDelete) {
        ConfirmDialog(
            title = stringResource(R.string.list_delete),
            paragraphs = listOf(stringResource(R.string.list_delete_body, state.name)),
            action = stringResource(R.string.list_delete_action),
            onConfirm = { confirmDelete = false; onDeleteList() },
            onDismiss = { confirmDelete = false },
        )
    }

    // A newer destructive action commits the open one and takes its place.
    fun queue(u: Undoable) { undo?.commit(); undo = u }
    // Returns null when the item is linked to no event, and the row then shows no date chip.
    fun linkFor(item: ItemUi): DateLink? = item.forEvent?.let { e -> DateLink(e, onOpenEvent) }
    // Adds the typed (or suggested) text with the chips' choices, then resets the field.
    fun add(text: String) {
        // Input with nothing but spaces adds nothing: "   " trims to empty and returns here.
        // Otherwise only the trimmed text is sent, so " milk " becomes "milk".
        val trimmed = text.trim()
        if (trimmed.isEmpty()) return
        onAdd(NewItem(text = trimmed, assigneeId = assigneeId, dueOn = dueDate))
        queryText = ""
        // onQuery gets the empty query too, so the suggestion source and the field are reset
        // together. The rail also hides, because queryText is now shorter than two characters.
        onQuery("")
        // Both chips are reset, so the next item starts with no assignee and no date unless the
        // user picks them again.
        assigneeId = null
        dueDate = null
    }

    // The inner Column is padded for the status bar, the navigation bar and the keyboard (IME), so
    // the add field and the undo strip stay above the keyboard while typing.
    Box(Modifier.fillMaxSize().background(Night)) {
        Column(
            Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().imePadding(),
        ) {
            // ── Header — back, title, share and menu ──
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                RoundIconButton(R.drawable.ic_back, onBack, description = stringResource(R.string.list_back))
                Spacer(Modifier.width(12.dp))
                // weight(1f) gives the title all the width left over. It wraps to at most two
                // lines and then ends with an ellipsis, so the share and menu buttons always keep
                // their space.
                Text(
                    state.title,
                    modifier = Modifier.weight(1f),
                    color = TextPrimary,
                    style = HbType.hero,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.width(8.dp))
                RoundIconButton(
                    R.drawable.ic_share,
                    onShare,
                    Modifier.testTag("list_share"),
                    description = stringResource(R.string.list_share),
                )
                // Only managers get the list menu.
                if (state.canManage) {
                    // The Box anchors the DropdownMenu to the menu button, so the menu opens at
                    // that button.
                    Spacer(Modifier.width(8.dp))
                    Box {
                        RoundIconButton(
                            R.drawable.ic_more,
                            { menuOpen = true },
                            Modifier.testTag("list_menu"),
                            description = stringResource(R.string.list_menu),
                        )
                        DropdownMenu(
                            expanded = menuOpen,
                            onDismissRequest = { menuOpen = false },
                            containerColor = CardRaised,
                        ) {
                            DropdownMenuItem(
                                text = { Text(
                                    stringResource(R.string.list_rename),
                                    color = TextPrimary,
                                    style = HbType.rowTitle.copy(fontWeight = FontWeight.Bold),
                                ) },
                                onClick = { menuOpen = false; renaming = true },
                            )
                            DropdownMenuItem(
                                text = { Text(
                                    stringResource(R.string.list_places_menu),
                                    color = TextPrimary,
                                    style = HbType.rowTitle.copy(fontWeight = FontWeight.Bold),
                                ) },
                                onClick = { menuOpen = false; placesOpen = true },
                            )
                            // This entry only raises the confirm dialog. Nothing is deleted by
                            // this click alone.
                            DropdownMenuItem(
                                text = { Text(
                                    stringResource(R.string.list_delete),
                                    color = Hb.danger,
                                    style = HbType.rowTitle.copy(fontWeight = FontWeight.Bold),
                                ) },
                                onClick = { menuOpen = false; confirmDelete = true },
                            )
                        }
                    }
                }
            }

            // ── Summary card: the list's drawn object + left count ──
            Row(
                Modifier.fillMaxWidth()
                    .padding(horizontal = 18.dp, vertical = 4.dp)
                    .clip(HbShape.card)
                    .background(CardDark)
                    .padding(horizontal = 14.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // PlanObjects picks the drawn object from the list's name and emoji. The same pair
                // decides, through isShopping, whether the done section says bought or done.
                Hb3D(PlanObjects.forList(state.name, state.emoji).res, 48.dp)
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    // The count shown is state.left as the state gives it. It is not recounted
                    // from the filtered rows below, so a row hidden by a pending action still
                    // counts until the state changes.
                    Text(stringResource(R.string.list_left_count, state.left), color = TextPrimary, style = HbType.rowTitle)
                    // Offline with unsent changes shows the waiting count; otherwise who is live.
                    if (state.waiting > 0 && state.offline) {
                        // The waiting count shows only when both are true: at least one unsent
                        // change and offline. Otherwise the live line shows if liveName is set,
                        // and with neither there is no status line.
                        StatusLine(
                            pluralStringResource(R.plurals.list_waiting, state.waiting, state.waiting),
                            Hb.warn,
                        )
                    } else state.liveName?.let { StatusLine(stringResource(R.string.list_live, it), LimeInk) }
                }
            }

            // ── The lists ──
            val open = state.open.filter { it.id !in hidden }
            // Rows hidden by the pending action are left out here. That is what makes a tick or
            // delete look instant while its callback waits for the commit.
            val done = state.done.filter { it.id !in hidden }
            // Both sections share this one LazyColumn and are keyed by item id. An id must
            // therefore be unique across open and done, since Compose rejects duplicate keys in
            // one lazy list.
            LazyColumn(
                Modifier.weight(1f).fillMaxWidth(),
                contentPadding = PaddingValues(horizontal = 18.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // This check uses the filtered lists, so the empty text also shows when the only
                // remaining rows are hidden by a pending action.
                if (open.isEmpty() && done.isEmpty()) {
                    item(key = "empty") {
                        Text(
                            stringResource(R.string.list_empty),
                            color = TextPrimary,
                            modifier = Modifier.padding(vertical = 24.dp),
                        )
                    }
                }
                // On an open row, swiping hides the row and queues the delete. Undo only removes
                // the id from hidden. The commit calls onDeleteItem and leaves the id in hidden.
                items(open, key = { it.id }) { item ->
                    SwipeAway(
                        item,
                        onDelete = {
                            hidden = hidden + item.id
                            queue(Undoable(
                                message = removedToast,
                                commit = { onDeleteItem(item.id) },
                                undo = { hidden = hidden - item.id },
                            ))
                        },
                    ) {
                        // Ticking an open row hides it at once. The commit calls onTick(true) and
                        // also removes the id from hidden, so the row can come back in the done
                        // section once the state lists it there.
                        BasketRow(
                            name = item.text,
                            done = false,
                            icon = PlanObjects.fromItem(item, today).res,
                            onToggle = {
                                hidden = hidden + item.id
                                queue(Undoable(
                                    message = tickedToast,
                                    commit = { onTick(item.id, true); hidden = hidden - item.id },
                                    undo = { hidden = hidden - item.id },
                                ))
                            },
                            onOpen = { sheetItem = item },
                            link = linkFor(item),
                        )
                    }
                }
                // The done header and its rows appear only if some done row is left after
                // filtering.
                if (done.isNotEmpty()) {
                    item(key = "done-label") {
                        // Shopping lists count bought items rather than done ones.
                        val shopping = PlanObjects.isShopping(state.name, state.emoji)
                        Row(
                            Modifier.fillMaxWidth().padding(top = 14.dp, bottom = 4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The count is done.size, the number of done rows shown right now,
                            // formatted into the bought or done string.
                            Text(
                                stringResource(if (shopping) R.string.plan_list_bought else R.string.plan_list_done, done.size),
                                color = TextPrimary,
                                style = HbType.section,
                                modifier = Modifier.weight(1f),
                            )
                            // Clear calls onClear straight away. Unlike ticks and deletes it does
                            // not go through an Undoable.
                            Text(
                                stringResource(R.string.list_clear),
                                color = LimeInk,
                                style = HbType.meta.copy(fontWeight = FontWeight.Bold),
                                modifier = Modifier
                                    .clip(RoundedCornerShape(8.dp))
                                    .clickable(onClick = onClear)
                                    .padding(horizontal = 6.dp, vertical = 4.dp),
                            )
                        }
                    }
                    // Unticking a done row does not hide it. The row stays in done until the
                    // commit calls onTick(false), and undoing only drops the pending action,
                    // because nothing was changed on screen.
                    items(done, key = { it.id }) { item ->
                        BasketRow(
                            name = item.text,
                            done = true,
                            icon = PlanObjects.fromItem(item, today).res,
                            onToggle = { queue(Undoable(message = tickedToast, commit = { onTick(item.id, false) }, undo = {})) },
                            onOpen = { sheetItem = item },
                            link = linkFor(item),
                        )
                    }
                }
            }

            // ── autocomplete rail ──
            if (queryText.trim().length >= 2 && state.suggestions.isNotEmpty()) {
                // The rail shows only when the trimmed draft has at least two characters and there
                // are suggestions. For example, "m " trims to "m", so no rail.
                Column(
                    Modifier.fillMaxWidth().padding(horizontal = 18.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    // At most three suggestions are shown. Picking one adds its text through
                    // add(), with the current chip choices.
                    state.suggestions.take(3).forEach { s ->
                        SuggestionRow(s) { add(s.text) }
                    }
                }
            }

            // ── add: chips attach an assignee and a date before the tap ──
            if (me != null && queryText.isNotBlank()) {
                // The chips show once the draft has non-blank text, so the assignee and date can
                // be set before the item is added.
                AddChips(
                    state.members,
                    me,
                    today,
                    assigneeId,
                    dueDate,
                    { assigneeId = it },
                    { dueDate = it },
                )
            }
            // Each edit updates the local draft and onQuery together. The Done key and the +
            // button both run add(), which ignores blank drafts.
            AddField(
                draft = queryText,
                onChange = { queryText = it; onQuery(it) },
                onAdd = { add(queryText) },
            )

            // ── undo strip ──
            undo?.let { u ->
                Row(
                    Modifier.fillMaxWidth()
                        .padding(horizontal = 18.dp, vertical = 8.dp)
                        .clip(HbShape.row)
                        .background(CardRaised)
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The strip shows the pending action's message on one line, cut off with an
                    // ellipsis.
                    Text(u.message, color = TextPrimary, style = HbType.meta, modifier = Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Text(
                        stringResource(R.string.list_undo),
                        color = LimeInk,
                        style = HbType.body.copy(fontWeight = FontWeight.ExtraBold),
                        modifier = Modifier.clickable { u.undo(); undo = null }.padding(start = 12.dp),
                    )
                }
            }
        }
    }
}

/** The calendar event a row belongs to, plus the navigation that opens it. */
private data class DateLink(val event: ForEventDto, val onOpen: (ForEventDto) -> Unit)

/** A checklist row: the icon tile ticks the item, the text opens its task sheet. */
@Composable
private fun BasketRow(
    name: String,
    done: Boolean,
    icon: Int,
    onToggle: () -> Unit,
    onOpen: () -> Unit,
    link: DateLink? = null,
) {
    /**
     * The row has two separate tap targets. The icon tile runs onToggle, and the text column runs
     * onOpen.
     */
    Row(
        Modifier.fillMaxWidth().clip(HbShape.row).background(CardDark),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A done row gets a lime tile, an open row a raised-card tile. The 42 dp tile holds a 34
        // dp icon.
        Box(
            Modifier
                .padding(horizontal = 10.dp, vertical = 8.dp)
                .size(42.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(if (done) LimeInk else CardRaised)
                .clickable(onClick = onToggle),
            contentAlignment = Alignment.Center,
        ) { Hb3D(icon, 34.dp) }
        // weight(1f) gives the text column the rest of the row's width, and its whole area opens
        // the task sheet.
        Column(
            Modifier.weight(1f).padding(vertical = 12.dp).clickable(onClick = onOpen),
        ) {
            Text(
                name,
                color = TextPrimary,
                style = HbType.rowTitle,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The chip sits inside the clickable column. A tap on the chip reaches the chip's own
            // clickable, so it opens the event, not the task sheet.
            link?.let { DateChip(it) }
        }
    }
}

/** The inline chip that marks a row as a calendar event and opens it. */
@Composable
private fun DateChip(link: DateLink) {
    // The chip shows a fixed label, not the event's details. Its tap passes the linked event to
    // the link's onOpen.
    Text(
        stringResource(R.string.list_on_calendar),
        color = LimeInk,
        style = HbType.meta,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        modifier = Modifier.padding(top = 6.dp)
            .clip(RoundedCornerShape(10.dp))
            .clickable { link.onOpen(link.event) }
            .padding(horizontal = 10.dp, vertical = 5.dp),
    )
}

// Offering a new undo first commits the previous pending one, so at most one is in flight.
internal fun offer(state: androidx.compose.runtime.MutableState<Undoable?>, new: Undoable?) {
    // The earlier action is committed before it is replaced. Passing null therefore commits the
    // pending one and leaves nothing pending.
    state.value?.commit?.invoke()
    state.value = new
}

/**
 * Sets the done state through setDone right away. Only a tick (checked true) then offers an
 * Undoable.
 */
internal fun tick(
    setDone: (String, Boolean) -> Unit,
    pending: MutableState<Undoable?>,
    item: ItemUi,
    checked: Boolean,
    tickedTemplate: String,
) {
    // The callback runs first, so the new done state is sent before any undo is queued.
    setDone(item.id, checked)
    if (checked) {
        val commit = { setDone(item.id, false) }
        // The message fills tickedTemplate with the item's text through String.format. For
        // example, a template "%s ticked" and the text "Milk" give "Milk ticked". The lambda that
        // sets the item back to not done is the second argument.
        offer(pending, Undoable(String.format(tickedTemplate, item.text), commit))
    }
}

// Adds the trimmed draft text as a new item and clears the inputs; blank text is ignored.
private fun add(
    onAdd: (NewItem) -> Unit,
    onDraftChange: (String) -> Unit,
    amount: MutableState<Long?>,
    date: MutableState<LocalDate?>,
    text: MutableState<String>,
    raw: String,
) {
    // Blank drafts return before anything changes. Otherwise the trimmed text and the current
    // amount and date go into the NewItem, and all three inputs are cleared.
    if (raw.isBlank()) return
    onAdd(NewItem(raw.trim(), amount.value, date.value))
    text.value = ""
    amount.value = null
    date.value = null
    onDraftChange("")
}

/**
 * Draws a small round dot and a bold label, both in the given colour, used for the offline-waiting
 * and live lines.
 */
@Composable
private fun StatusLine(label: String, color: Color) {
    Row(Modifier.padding(top = 2.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.size(8.dp).clip(RoundedCornerShape(4.dp)).background(color))
        Spacer(Modifier.width(7.dp))
        Text(
            label,
            style = HbType.meta.copy(fontWeight = FontWeight.Bold),
            color = color,
        )
    }
}

// Swiping end-to-start calls onDelete and dismisses the row; start-to-end swipes are disabled.
@Composable
internal fun SwipeAway(
    item: ItemUi,
    onDelete: () -> Unit,
    content: @Composable () -> Unit,
) {
    // confirmValueChange accepts only the end-to-start swipe, and it calls onDelete before it
    // returns true. Any other target value returns false, so the row springs back.
    val dismiss =
        androidx.compose.material3.rememberSwipeToDismissBoxState(
            confirmValueChange = { value ->
                if (value == androidx.compose.material3.SwipeToDismissBoxValue.EndToStart) {
                    onDelete()
                    true
                } else {
                    false
                }
            }
        )
    // The test tag includes the item id, so each row's swipe can be found on its own.
    androidx.compose.material3.SwipeToDismissBox(
        state = dismiss,
        modifier = androidx.compose.ui.Modifier.testTag("swipe_" + item.id),
        enableDismissFromStartToEnd = false,
        backgroundContent = {
            if (dismiss.dismissDirection ==
                androidx.compose.material3.SwipeToDismissBoxValue.EndToStart
            ) {
                // The red trash background is drawn only while the swipe goes end to start. With
                // no direction yet, the background is empty.
                Box(
                    Modifier.fillMaxSize().clip(HbShape.row).background(danger)
                        .padding(horizontal = 18.dp),
                    contentAlignment = Alignment.CenterEnd,
                ) {
                    Icon(
                        painterResource(R.drawable.ic_trash),
                        contentDescription = null,
                        tint = ink,
                    )
                }
            }
        },
        content = { content() },
    )
}

// One task row. The tick is its own tap target so it toggles without opening
// anything; a row tap opens details. An event-linked item shows a tappable
// event line under its title. With neither assignee nor due date, the row
// ends with who added it; otherwise with the task's trailing details.
@Composable
fun ItemRow(
    item: ItemUi,
    today: LocalDate,
    onTick: (Boolean) -> Unit,
    onOpen: () -> Unit,
    onOpenEvent: (ForEventDto) -> Unit = {},
    members: List<Member> = emptyList(),
) {
    // The spoken label flips with the state: untick for done items, tick for open ones, each with
    // the item's text filled in.
    val tickDesc = stringResource(
        if (item.done) R.string.list_untick else R.string.list_tick, item.text,
    )
    // Modifier order matters here. Clip comes before background and clickable, so both stay inside
    // the row's shape. Done rows are drawn at 70 percent opacity, and the test tag comes after the
    // padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(HbShape.row)
            .background(cardDark)
            .clickable(onClick = onOpen)
            .then(if (item.done) Modifier.alpha(0.7f) else Modifier)
            .padding(horizontal = 12.dp, vertical = 12.dp)
            .testTag("item_row"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Done items get a filled mark in the primary text colour. Open items get a hollow mark
        // with a muted border on the card colour.
        val markBg = if (item.done) textPrimary else cardDark
        val markBorder = if (item.done) textPrimary else textMuted
        // Stable per-item tick click.
        val onTickClick = remember(onTick, item) { { onTick(!item.done) } }
        // Stable per-item tick semantics.
        val tickSemantics: SemanticsPropertyReceiver.() -> Unit = remember(tickDesc) {
            { contentDescription = tickDesc }
        }
        // The 28 dp circle is its own click target with its own content description, so ticking
        // does not also open the row.
        Box(
            modifier = Modifier
                .size(28.dp)
                .clip(CircleShape)
                .background(markBg)
                .border(2.dp, markBorder, CircleShape)
                .clickable(onClick = onTickClick)
                .semantics(properties = tickSemantics),
            contentAlignment = Alignment.Center,
        ) {
            // The check mark is drawn only for done items, in the card colour on the filled
            // circle.
            if (item.done) TickMark(color = cardDark, size = 14.dp)
        }
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = item.text,
                style = HbType.rowTitle.copy(fontWeight = FontWeight.SemiBold),
                color = if (item.done) textSecondary else textPrimary,
                textDecoration = if (item.done) TextDecoration.LineThrough else null,
            )
            // Only event-linked items get this line. Its tap opens the event through the
            // remembered callback, which is rebuilt when the callback or the event changes.
            item.forEvent?.let { e ->
                // Stable per-row callback.
                val openEvent = remember(onOpenEvent, e) { { onOpenEvent(e) } }
                Text(
                    text = forEventLine(e),
                    style = HbType.meta,
                    color = textSecondary,
                    textDecoration = if (item.done) TextDecoration.LineThrough else null,
                    modifier = Modifier
                        .padding(top = 2.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .clickable(onClick = openEvent),
                )
            }
        }
        // Neither assignee nor due date yet → show who added it; otherwise the
        // task's trailing details.
        if (item.assignee == null && item.dueOn == null) {
            // An item with neither an assignee nor a due date ends with who added it.
            AddedBy(item, members)
        } else {
            // If either an assignee or a due date is set, the row ends with TaskTrailing instead.
            TaskTrailing(item, today)
        }
    }
}

// Flips an item's done state through the row's callback.
private fun toggleDone(
    onDoneChange: (Boolean) -> Unit,
    item: ItemUi,
) { onDoneChange(!item.done) }

/**
 * Shows who added an item: the member's avatar if the stored name matches a member, otherwise the
 * stored name as text.
 */
@Composable
private fun AddedBy(
    item: ItemUi,
    members: List<Member>,
) {
    val name = item.addedBy
    // The match compares the stored name with each member's first name from
    // PlanViewModel.firstName. If two members share a first name, the one earlier in the list
    // wins.
    val m = name?.let { n -> members.firstOrNull { PlanViewModel.firstName(it.displayName) == n } }
    if (m != null && name != null) {
        // The avatar's own semantics are replaced by one description that includes the name, so a
        // screen reader reads who added the item, not just the picture.
        val desc = stringResource(R.string.plan_list_added_by, name)
        // Wrap the bare avatar so TalkBack announces who added it.
        Box(
            modifier = Modifier.clearAndSetSemantics { contentDescription = desc },
            contentAlignment = Alignment.TopStart,
        ) { MemberAvatar(m.displayName, m.colour, 30.dp, picture = m.picture) }
    } else {
        // No matching member: show the stored name, or the former-member label when none is stored.
        val shown = item.addedBy ?: stringResource(R.string.list_former_member)
        // With a stored name but no matching member, that name is shown as text. With no stored
        // name, the former-member label is shown.
        Text(shown, color = textSecondary, style = HbType.small.copy(fontWeight = FontWeight.SemiBold))
    }
}

/**
 * One autocomplete row: the suggested text, plus how often it was added before.
 */
@Composable
private fun SuggestionRow(
    sugg: Suggestion,
    onPick: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().clip(HbShape.row).background(cardRaised)
            .clickable(onClick = onPick).padding(horizontal = 14.dp, vertical = 10.dp).testTag("suggestion"),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(sugg.text, color = textPrimary, style = HbType.body.copy(fontWeight = FontWeight.SemiBold), modifier = Modifier.weight(1f))
        // The counts 1 and 2 have their own strings. Every other count, 0 included, uses the
        // formatted string with the number, for example "added 5 times".
        Text(when (sugg.count) {
            1 -> stringResource(R.string.list_added_once)
            2 -> stringResource(R.string.list_added_twice)
            else -> stringResource(R.string.list_added_times, sugg.count)
        }, color = textSecondary, style = HbType.meta)
    }
}

/**
 * A single-line field plus a + button, with both sending the same onAdd. The hint is drawn beneath
 * the field inside one Box.
 */
@Composable
private fun AddField(draft: String, onChange: (String) -> Unit, onAdd: () -> Unit) {
    val addLabel = stringResource(R.string.list_add)
    // Text on the left, a lime + button at the right.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp, vertical = 8.dp)
            .clip(HbShape.row)
            .background(cardDark)
            .padding(start = 14.dp, end = 6.dp, top = 6.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.weight(1f)) {
            // The hint shows only while the draft is exactly empty. A single space already hides
            // it.
            if (draft.isEmpty()) {
                Text(stringResource(R.string.list_add_hint), color = textSecondary, style = HbType.body)
            }
            // Sentence capitalisation and a Done IME action. Pressing Done calls onAdd, and the
            // caller ignores blank drafts.
            BasicTextField(
                value = draft,
                onValueChange = onChange,
                textStyle = HbType.body.copy(color = textPrimary),
                cursorBrush = SolidColor(limeInk),
                singleLine = true,
                keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Sentences, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { onAdd() }),
                modifier = Modifier.fillMaxWidth().testTag("add_field"),
            )
        }
        // The + button has both a click label and a content description, both set to the add
        // label, so screen readers announce what it does.
        Box(
            Modifier
                .size(40.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(limeDeep)
                .clickable(onClickLabel = addLabel, onClick = onAdd)
                .semantics(mergeDescendants = false) { contentDescription = addLabel },
            contentAlignment = Alignment.Center,
        ) {
            Icon(painterResource(R.drawable.ic_plus_bold), null, Modifier.size(20.dp), tint = ink)
        }
    }
}

/** A household event as one line: `📅 for whom · title, day`, the "for whom" part only when there are names. */
fun forEventLine(e: ForEventDto): String {
    // The day is parsed as an ISO date and formatted with the pattern AppLanguage.days gives for
    // "EEE" in AppLanguage.locale. A day that fails to parse becomes null and is left out, rather
    // than throwing.
    val day = runCatching {
        LocalDate.parse(e.day).format(DateTimeFormatter.ofPattern(AppLanguage.days("EEE"), AppLanguage.locale))
    }.getOrNull()
    // Title and day are joined with a comma, and either one drops out if it is null. With neither,
    // base is empty and the line is just the calendar mark.
    val base = listOfNotNull(e.title, day).joinToString(", ")
    val who = e.forNames.joinToString(", ")
    // Names come first, only if forNames joins to non-empty text. For example, forNames ["Mum"]
    // with title "Swim" and a day of Sat gives "📅 Mum · Swim, Sat". With no names it gives "📅
    // Swim, Sat".
    return "📅 " + if (who.isEmpty()) base else "$who · $base"
}
