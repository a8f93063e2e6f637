/*
 * Drives an app update through checking, downloading and installing, and publishes each step as
 * one immutable UpdateUiState in a StateFlow. check fills available. update downloads that
 * release, reporting progress as Downloading phases, then keeps the file in verified and calls
 * installVerified. If install permission is missing, the phase waits at NeedsPermission until
 * onResume retries. Install outcomes arrive on the InstallEvents stream.
 */
package io.github.cydaro.homebase.ui.update

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.update.InstallEvent
import io.github.cydaro.homebase.data.update.InstallEvents
import io.github.cydaro.homebase.data.update.UpdateDownloader
import io.github.cydaro.homebase.data.update.UpdateError
import io.github.cydaro.homebase.data.update.UpdateException
import io.github.cydaro.homebase.data.update.UpdateInstaller
import io.github.cydaro.homebase.data.update.UpdateSource

import java.io.File

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Owns the update flow: checking for a release, downloading it, and handing it to the installer.
 */
class UpdateViewModel @Inject constructor(
    private val source: UpdateSource,
    private val downloader: UpdateDownloader,
    private val installer: UpdateInstaller,
    private val io: CoroutineDispatcher,
) : ViewModel() {

    private val _state = MutableStateFlow(UpdateUiState())
    val state: StateFlow<UpdateUiState> = _state.asStateFlow()

    /**
     * Holds the downloaded file between download and install, so a later permission grant can
     * install it without downloading again.
     */
    private var verified: File? = null

    init {
        // The outcome of an install arrives on the event stream.
        viewModelScope.launch {
            // Every event returns the phase to Idle; only Failed sets an error, and any other
            // event clears it.
            InstallEvents.events.collect { event ->
                _state.update {
                    it.copy(
                        phase = UpdatePhase.Idle,
                        errorRes = if (event is InstallEvent.Failed) {
                            R.string.update_install_failed
                        } else {
                            null
                        },
                    )
                }
            }
        }
    }

    /** With [force], a check that finds nothing marks the state as up to date. */
    fun check(force: Boolean) {
        viewModelScope.launch {
            val found = source.check(force)
            _state.update {
                when {
                    found != null -> it.copy(available = found, upToDate = false)
                    // Reports up to date only when no release was known before either, so an
                    // earlier find keeps upToDate false.
                    force -> it.copy(upToDate = it.available == null)
                    else -> it
                }
            }
        }
    }

    /** Download the available release and hand it to the package installer. */
    fun update() {
        val target = _state.value.available ?: return
        // Ignores repeat calls while a download or install is running, so a second tap cannot
        // start a parallel download.
        if (_state.value.phase is UpdatePhase.Downloading || _state.value.phase == UpdatePhase.Installing) return
        // Clears any earlier error and shows zero progress before the download begins.
        _state.update { it.copy(phase = UpdatePhase.Downloading(0f), errorRes = null) }
        viewModelScope.launch {
            downloader.download(target) { fraction ->
                _state.update { current -> current.copy(phase = UpdatePhase.Downloading(fraction)) }
            }
                .onSuccess { apk ->
                    verified = apk
                    installVerified()
                }
                .onFailure { error ->
                    _state.update {
                        // Only an UpdateException whose error is Corrupt shows the damaged
                        // message; every other failure shows the network error.
                        it.copy(
                            phase = UpdatePhase.Idle,
                            errorRes = if ((error as? UpdateException)?.error == 
                                UpdateError.Corrupt
                            ) {
                                R.string.update_damaged
                            } else {
                                R.string.error_network
                            },
                        )
                    }
                }
        }
    }

    /** Call on activity resume: continues an install after a permission grant, and re-checks for a release. */
    fun onResume() {
        // Installs only if the app was waiting for permission and the permission is now granted;
        // otherwise the phase is left unchanged.
        if (_state.value.phase == UpdatePhase.NeedsPermission && installer.canInstall()) {
            installVerified()
        }
        check(force = false)
    }

    private fun installVerified() {
        // With no downloaded file there is nothing to install, so the call returns without
        // changing state.
        val apk = verified ?: return
        if (!installer.canInstall()) {
            _state.update { it.copy(phase = UpdatePhase.NeedsPermission) }
            // The phase stays NeedsPermission until onResume finds the permission granted.
            installer.openInstallPermission()
            return
        }
        _state.update { it.copy(phase = UpdatePhase.Installing) }
        viewModelScope.launch {
            // Only a thrown exception is handled here; on success the phase stays Installing until
            // an install event arrives.
            runCatching { withContext(io) { installer.install(apk) } }
                .onFailure {
                    _state.update {
                        it.copy(phase = UpdatePhase.Idle, errorRes = R.string.update_install_failed)
                    }
                }
        }
    }
}
