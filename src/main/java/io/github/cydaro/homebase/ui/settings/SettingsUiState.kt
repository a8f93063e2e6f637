package io.github.cydaro.homebase.ui.settings

import io.github.cydaro.homebase.data.backup.BackupStatus

/** The Settings screen's UI state. */
data class SettingsUiState(
    /** True when *I* may leave this family — everyone but a Child. */
    val canLeave: Boolean = false,
    /** Derived from the current family snapshot via [FamilyEnd.of]. */
    val familyEnd: FamilyEnd? = null,
    /** A leave / delete is in flight. */
    val working: Boolean = false,
    /** A one-line status for a snackbar — a success note or an error. */
    val message: String? = null,
    /** [message] is an error (styled as one), not a success note. */
    val failed: Boolean = false,
    /** The user has left the family — the UI should move off the Home shell. */
    val left: Boolean = false,
    /** The family backup's latest status, or null when none is known. */
    val backup: BackupStatus? = null,
)
