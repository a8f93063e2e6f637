package io.github.cydaro.homebase.ui.onboarding

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.location.SharingController
import io.github.cydaro.homebase.data.location.SharingSettings
import javax.inject.Inject
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Drives the guided setup.
 *
 * Steps already done are dropped from the list on every re-check, and steps the
 * user skips are passed over for the rest of the session. Once nothing is left,
 * setup is marked done and sharing is started.
 */
class OnboardingViewModel @Inject constructor(
    app: Application,
    private val sharing: SharingController,
    private val settings: SharingSettings,
    private val families: FamilyRepository,
    private val status: PermissionStatusSource,
) : AndroidViewModel(app) {

    private val _state = MutableStateFlow(OnboardingUiState())
    val state: StateFlow<OnboardingUiState> = _state.asStateFlow()

    /**
     * Steps whose primary instruction has happened. Some grants cannot be read
     * until the user returns from the system Settings app, so without this the
     * same screen would be offered straight back.
     */
    private val answered = mutableSetOf<OnboardingStep>()

    /** Steps the user moved past without completing; re-checks pass over them. */
    private val skipped = mutableSetOf<OnboardingStep>()

    /** The size of the list as it stood when setup began, for a stable progress bar. */
    private var total = 0

    /**
     * Set before the save coroutine runs. It stops a recheck during the save window (step null,
     * finished false) from showing a step again or starting a second save.
     */
    private var finishing = false

    init {
        recheck()
    }

    /** Advance past anything already satisfied, or finish if nothing is left. */
    fun recheck() {
        if (_state.value.finished || finishing) return

        val remaining = remaining()
        // Fixed on the first check. The floor of 1 keeps coerceIn(1, total) below valid when
        // nothing remains at the start, because coerceIn(1, 0) would throw.
        if (total == 0) total = remaining.size.coerceAtLeast(1)

        // Skipped steps stay in remaining and still count toward position. If every remaining step
        // is skipped, setup finishes.
        val next = remaining.firstOrNull { it !in skipped } ?: return finish()
        // Example: total 5, remaining 3 gives position 3. If a revoked grant makes remaining 6,
        // the raw value 0 is clamped to 1.
        _state.value = OnboardingUiState(
            step = next,
            position = (total - remaining.size + 1).coerceIn(1, total),
            total = total,
        )
    }

    /**
     * Which action the current step should offer, depending on whether the user
     * has already followed its primary instruction. Null when no step is shown.
     */
    fun actionForCurrent(): StepAction? = _state.value.step
        ?.let { OnboardingPlan.actionFor(it, it in answered) }

    /**
     * The user has followed the primary instruction and returned. Reveal the
     * visible confirmation action and re-read everything in case they granted
     * something the list was waiting on.
     */
    fun answered(step: OnboardingStep) {
        answered += step
        recheck()
    }

    /** Leave a step without granting it and move on to the next one. */
    fun skip() {
        _state.value.step?.let { skipped += it }
        recheck()
    }

    /** "I have done the OEM steps" / "I have checked these". */
    fun markDone() {
        val current = _state.value.step ?: return
        // Recorded so the next remaining() call receives this step in its done set.
        SetupDone.mark(getApplication<Application>(), current)
        recheck()
    }

    private fun remaining(): List<OnboardingStep> = OnboardingPlan.steps(
        OnboardingPlan.isXiaomi(),
        status.read(),
        done(),
    )

    private fun done(): Set<OnboardingStep> = SetupDone.read(getApplication<Application>())

    private fun finish() {
        if (finishing) return
        finishing = true
        // Cleared before the save so no step is shown while it runs.
        _state.value = _state.value.copy(step = null)

        viewModelScope.launch {
            // Mark setup done and try to start sharing even if viewModelScope
            // is cancelled in the meantime.
            withContext(NonCancellable) {
                settings.setOnboardingDone(true)
                // With no family loaded the role is null, so sharing is enabled with false. Only
                // Child passes true.
                val role = families.family.value?.myRole
                sharing.enable(role == MemberRole.Child)
            }
            // Reached only after both calls above return.
            _state.value = _state.value.copy(finished = true)
        }
    }
}
