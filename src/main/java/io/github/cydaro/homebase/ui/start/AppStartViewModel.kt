package io.github.cydaro.homebase.ui.start

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel

import io.github.cydaro.homebase.data.auth.AuthRepository
import io.github.cydaro.homebase.data.auth.Me
import io.github.cydaro.homebase.data.auth.RemovalNotice
import io.github.cydaro.homebase.data.auth.RemovalNotices
import io.github.cydaro.homebase.data.auth.Session
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.net.ApiException
import io.github.cydaro.homebase.data.ping.PingRepository
import io.github.cydaro.homebase.data.ping.ServerStatus
import io.github.cydaro.homebase.push.PushTokenRegistrar

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Drives the launch screen. On entry it runs the reachability + capability
 * handshake ([PingRepository]), then — only if that came back compatible —
 * resolves the signed-in identity ([Me]) every time the session token changes.
 * [state] tells the screen which outcome applies.
 *
 * A cached identity makes offline re-entry possible: when the server can't be
 * reached but a token and a previously-cached `Me` exist, the user is shown
 * [AppStartState.Ready] flagged [AppStartState.Ready.offline].
 *
 * Exhaustively:
 *  - incompatible server → [AppStartState.UpdateRequired].
 *  - unreachable server → [AppStartState.Unreachable], or the offline
 *    [AppStartState.Ready] described above.
 *  - `connected` + no token → [AppStartState.SignedOut] (the sign-in screen).
 *  - `connected` + valid token → [AppStartState.Ready] (the app shell); then a
 *    background [PushTokenRegistrar.register] that never blocks the shell.
 *  - `connected` + valid token + no family → [AppStartState.NoFamily], also
 *    followed by the background registration.
 *  - `connected` + rejected token (401) → [AppStartState.SignedOut].
 *  - any other failure of the identity call → treated like an unreachable server.
 */
@HiltViewModel
class AppStartViewModel @Inject constructor(
    private val ping: PingRepository,
    private val session: Session,
    private val auth: AuthRepository,
    private val push: PushTokenRegistrar,
    private val families: FamilyRepository,
    private val notices: RemovalNotices,
) : ViewModel() {

    /**
     * Pending "you were removed" notice, or null when there's nothing pending.
     * [acknowledgeRemoval] clears it so it doesn't reappear.
     */
    val removal: StateFlow<RemovalNotice?> =
        notices.pending
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    fun acknowledgeRemoval() {
        // The notice is cleared in the background; removal picks up the change through
        // notices.pending.
        viewModelScope.launch { notices.acknowledge() }
    }

    private val _state = MutableStateFlow<AppStartState>(AppStartState.Loading)
    val state: StateFlow<AppStartState> = _state.asStateFlow()

    // Cancelled on retry so a stale in-flight resolve can never overwrite the final state.
    private var job: Job? = null

    // The in-flight refresh(), cancelled when the handshake restarts or the token changes.
    private var refreshJob: Job? = null

    // True while the handshake runs, until a settled state is published.
    @Volatile private var checking: Boolean = false

    /**
     * Stays false during a retry from Ready, because start() keeps a shell that is already on
     * screen instead of going back to Loading.
     */
    val isLoading: Boolean get() = _state.value == AppStartState.Loading

    /**
     * The handshake starts as soon as the view model is created, so the screen never has to
     * trigger it.
     */
    init { start() }

    /** Re-runs the handshake after a failure or an update-required gate. */
    fun retry() {
        // A check already running is the handshake in flight; re-entering start()
        // would cancel it.
        if (checking) return
        start()
    }

    /**
     * Re-validates whatever session is current without unmounting the shell. Must NOT
     * route through [start]: that cancels the in-flight handshake and can flip [state]
     * back to [AppStartState.Loading].
     *
     * Instead re-runs [resolve] for the current session and republishes the result.
     */
    fun refresh() {
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            if (session.peek() != null) {
                _state.value = resolve()
            }
            // No session → nothing to re-validate.
        }
    }

    private fun start() {
        // Cancelling also stops the previous token collector, so at most one collector resolves
        // identity and writes state at a time.
        job?.cancel()
        refreshJob?.cancel()
        // Keep a shell that is already on screen; otherwise show the spinner.
        if (_state.value !is AppStartState.Ready) _state.value = AppStartState.Loading
        // Set before the launch so a retry() that arrives while ping.check() is still suspended is
        // ignored rather than restarting the handshake.
        checking = true
        job = viewModelScope.launch {
            // No identity call or token collection happens until the handshake settles; only
            // Connected reaches the collector.
            when (val status = ping.check()) {
                ServerStatus.Unreachable -> {
                    // Even with the server down, an established session keeps the user in
                    // the shell offline (using the cached identity) rather than blocking them
                    // on a Retry screen. Falls back to the Unreachable gate only when there is
                    // no session or no cached identity to honour.
                    _state.value = offlineOr(AppStartState.Unreachable)
                    checking = false
                }
                ServerStatus.Incompatible -> {
                    _state.value = AppStartState.UpdateRequired
                    checking = false
                }
                is ServerStatus.Connected -> {
                    // Handshake passed. Resolve identity + family, then keep
                    // re-resolving every time the token changes for the life of
                    // this job. Cancelled with the job on retry.
                    //
                    // A session change drops the previously shown family before the
                    // new one is resolved, and a sign-out forgets the last-known
                    // identity so a later offline entry can't use a stale one.
                    session.token.distinctUntilChanged().collect { token ->
                        // A refresh begun for the previous token must not publish over this one.
                        refreshJob?.cancel()
                        // Drop the family shown for the departing session only on an actual
                        // change (or on sign-out); an unchanged token keeps it.
                        if (token == null || token != shownFor) families.show(null)
                        // Record the token this family state now belongs to.
                        shownFor = token
                        if (token == null) auth.forgetOffline()
                        _state.value = if (token == null) AppStartState.SignedOut else resolve()
                        // Cleared after the first settled state; later token emissions leave it
                        // false, so retry() works again while the collector keeps running.
                        checking = false
                        // Now the shell (or the no-family gate) is up, sync this device's
                        // push token to the server in the background so it never delays
                        // the shell.
                        if (_state.value is AppStartState.NoFamily || _state.value is AppStartState.Ready) {
                            // A child of job, so retry() cancels a registration still in flight;
                            // it runs again after every token change that lands on Ready or
                            // NoFamily.
                            launch { push.register() }
                        }
                    }
                }
            }
        }
    }

    /**
     * The family and any removal notice are published as side effects before the state is
     * returned, so both are in place when the shell appears.
     */
    private suspend fun resolve(): AppStartState = auth.me()
        .fold(
            onSuccess = { me ->
                families.show(me.family)
                // Record a removal so it can be shown to the user as a pending notice.
                me.removedFrom?.let { notices.record(it.memberId, it.familyName) }
                if (me.family == null) AppStartState.NoFamily(me.user)
                else AppStartState.Ready(me)
            },
            // 401: the token is missing or no longer valid.
            onFailure = { error ->
                when {
                    // Only a 401 signs the user out; any other status or a non-API error takes the
                    // offline path, so a server hiccup never discards a valid session.
                    error is ApiException && error.status == 401 -> AppStartState.SignedOut
                    else -> offlineOr(AppStartState.Unreachable)
                }
            },
        )

    /**
     * Returns a cached-identity [AppStartState.Ready], shown offline [AppStartState.Ready.offline],
     * if there is both a token and a previously-cached [Me] — otherwise [otherwise] (the supplied
     * gate, e.g. [AppStartState.Unreachable]).
     *
     * Marks the family ([families.show]) AND [shownFor] so the enclosing collect's
     * `token != shownFor` check does NOT reset [families] to null on the next emission
     * of the same token.
     */
    private fun offlineOr(otherwise: AppStartState): AppStartState {
        // The token is checked first so a cached identity is never shown without a session, even
        // if the cache still holds one.
        if (session.peek() == null) return otherwise
        val cached = auth.cachedMe() ?: return otherwise
        families.show(cached.family)
        // Read again rather than passed in, so shownFor matches whatever token is current when the
        // offline state is built.
        shownFor = session.peek()
        return AppStartState.Ready(cached, offline = true)
    }

    /**
     * The last token the shown family belongs to. Starts null so the first non-null
     * emission counts as a family change; an emission of the same token afterwards
     * leaves the shown family alone.
     */
    private var shownFor: String? = null
}
