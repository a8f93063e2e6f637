package io.github.cydaro.homebase.data.invite

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

// ─────────────────────────────────────────────────────────────────────────
// PendingInvite
//
// Tiny in-memory holder for an invite code that is waiting to be used.
// Kept as @Singleton so all readers and writers share one instance.
// ─────────────────────────────────────────────────────────────────────────

@Singleton
class PendingInvite @Inject constructor() {

    /**
     * Null means nothing is pending. Stored values are already normalised, so take returns the
     * normalised form.
     */
    private val _code = MutableStateFlow<String?>(null)
    /**
     * Read-only view. Only offer and take change it, so observers also see take's reset to null.
     */
    val code: StateFlow<String?> = _code.asStateFlow()

    /** Stash a code; safe to call repeatedly (latest wins). */
    fun offer(code: String) { _code.value = InviteCode.normalize(code) }

    /** Read & clear.  Returns null if nothing was pending. */
    fun take(): String? = _code.value.also { _code.value = null }
}
