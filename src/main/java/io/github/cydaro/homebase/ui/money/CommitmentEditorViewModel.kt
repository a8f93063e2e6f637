/*
 * Backs the commitment editor screen. It builds a draft from the navigation route, loads the
 * stored commitment when the route carries an id, and exposes the draft, preview, saving and done
 * flags as one state flow. Every edit goes through change, which for set_aside drafts starts a
 * debounced preview of the portion to set aside. save sends the draft with that previewed portion
 * and the current month. Family members are mirrored separately for pickers.
 */
package io.github.cydaro.homebase.ui.money

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.toRoute
import dagger.hilt.android.lifecycle.HiltViewModel
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.money.MoneyRepository
import io.github.cydaro.homebase.data.money.Ringgit
import io.github.cydaro.homebase.data.net.ApiException
import io.github.cydaro.homebase.ui.nav.CommitmentEditorRoute
import java.time.LocalDate
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class CommitmentEditorViewModel @Inject constructor(
    handle: SavedStateHandle,
    private val money: MoneyRepository,
    families: FamilyRepository,
) : ViewModel() {

    private val route = handle.toRoute<CommitmentEditorRoute>()

    /**
     * The starting draft takes the route's kind through withKind when one is given; otherwise it
     * is a plain default draft.
     */
    private val _state = MutableStateFlow(
        EditorUiState(route.kind?.let { CommitmentDraft().withKind(it) } ?: CommitmentDraft()),
    )
    val state: StateFlow<EditorUiState> = _state.asStateFlow()

    /**
     * A missing family yields an empty list, and Eagerly starts collecting as soon as the view
     * model exists.
     */
    val members: StateFlow<List<Member>> = families.family
        .map { it?.members ?: emptyList() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Holds the pending preview request so a newer edit can cancel it, which keeps only one
     * preview in flight.
     */
    private var previewJob: Job? = null

    init {
        route.id?.let { id ->
            viewModelScope.launch {
                val existing = money.commitment(id)
                if (existing == null) {
                    // A null result is shown as the offline error, and the default draft stays in
                    // place.
                    _state.value = _state.value.copy(error = "offline")
                } else {
                    // Going through change means a loaded set_aside commitment fetches its preview
                    // whenever its inputs differ from the default draft.
                    change(CommitmentDraft.of(existing))
                }
            }
        }
    }

    /**
     * Every edit clears any earlier error.
     */
    fun change(d: CommitmentDraft) {
        val before = _state.value.draft
        _state.value = _state.value.copy(draft = d, error = null)
        // refetch the preview only if one of the inputs it depends on moved
        if (d.kind == "set_aside" &&
            (d.anchor != before.anchor || d.nextDueOn != before.nextDueOn ||
                d.amount != before.amount || d.already != before.already ||
                d.kind != before.kind)
        ) {
            askPreview(d)
        }
    }

    private fun askPreview(d: CommitmentDraft) {
        previewJob?.cancel()
        val amount = Ringgit.parse(d.amount)
        // Without a parseable amount and at least one date, no preview can be asked for, so any
        // stale preview is cleared.
        if (amount == null || (d.anchor == null && d.nextDueOn == null)) {
            _state.value = _state.value.copy(preview = null, previewError = null)
            return
        }
        // Only a 422 ApiException shows its message as previewError; any other failure just clears
        // the preview.
        previewJob = viewModelScope.launch {
            // A cancel during this wait drops the request, so two edits 200 ms apart send only one
            // request.
            delay(350) // debounce rapid edits before asking
            // A blank already value counts as absent. When an anchor is set it wins, and nextDueOn
            // is sent only if anchor is null.
            val already = d.already?.takeIf { it.isNotBlank() }
            money.previewPortion(
                anchor = d.anchor,
                amountSen = amount,
                alreadySen = already?.let(Ringgit::parse),
                nextDueOn = if (d.anchor == null) d.nextDueOn else null,
            ).fold(
                onSuccess = { _state.value = _state.value.copy(preview = it, previewError = null) },
                onFailure = {
                    _state.value = _state.value.copy(
                        preview = null,
                        previewError = (it as? ApiException)?.takeIf { e -> e.status == 422 }?.message,
                    )
                },
            )
        }
    }

    fun save() {
        val s = _state.value
        // When toInput returns null, save does nothing. The portion comes from the current
        // preview, if there is one.
        val input = s.draft.toInput(period(), s.preview?.portionSen) ?: return
        _state.value = s.copy(saving = true, error = null)
        viewModelScope.launch {
            // The route's id takes precedence over the draft's id.
            money.saveCommitment(route.id ?: s.draft.id, input).fold(
                onSuccess = { _state.value = _state.value.copy(saving = false, done = true) },
                onFailure = { _state.value = _state.value.copy(saving = false, error = it.say()) },
            )
        }
    }

    fun delete() {
        // A draft without an id cannot be deleted, so the call is ignored.
        val id = _state.value.draft.id ?: return
        viewModelScope.launch {
            money.deleteCommitment(id).fold(
                onSuccess = { _state.value = _state.value.copy(done = true) },
                onFailure = { _state.value = _state.value.copy(error = it.say()) },
            )
        }
    }
}

/** The current month in Kuala Lumpur, as "YYYY-MM". */
internal fun period(): String =
    LocalDate.now(ZoneId.of("Asia/Kuala_Lumpur")).toString().take(7)

/** A short message for whatever went wrong. */
internal fun Throwable.say(): String? = when (this) {
    is MoneyRepository.Offline -> OFFLINE
    else -> message
}

/**
 * The message say gives for offline failures, matching the literal used when loading fails.
 */
const val OFFLINE = "offline"
