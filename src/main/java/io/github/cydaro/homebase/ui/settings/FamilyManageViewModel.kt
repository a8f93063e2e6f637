/*
 * Backs the family settings screen: it exposes the repository's family flow, refreshes it once on
 * creation, and turns each edit into a coroutine in viewModelScope. Edits go through attempt,
 * which reports a failed Result by putting the ApiException's message, or GENERIC, into message;
 * run is the form that discards the outcome. Photo changes go through photo instead, which also
 * tracks the busy member in photoBusy and allows only one at a time. The UI clears message with
 * dismissMessage.
 */
package io.github.cydaro.homebase.ui.settings

import android.content.Context
import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.qualifiers.ApplicationContext

import io.github.cydaro.homebase.R
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.FamilyRepository
import io.github.cydaro.homebase.data.family.MemberPatch
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.media.PhotoShrinker
import io.github.cydaro.homebase.data.net.ApiException
import io.github.cydaro.homebase.data.notice.NoticeReader
import io.github.cydaro.homebase.data.notice.TimetableReader

import java.io.File
import java.time.LocalDate

import javax.inject.Inject

import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class FamilyManageViewModel @Inject constructor(
    private val families: FamilyRepository,
    @ApplicationContext private val context: Context,
    private val reader: NoticeReader,
) : ViewModel() {

    val family: StateFlow<Family?> = families.family
    /**
     * Id of the member whose photo change is running, or null when none is; photo checks it to
     * keep changes from overlapping.
     */
    private val _photoBusy = MutableStateFlow<Long?>(null)
    val photoBusy: StateFlow<Long?> = _photoBusy.asStateFlow()

    init {
        viewModelScope.launch { families.refresh() }
    }

    /** Reads the lines at [uri] and parses them into a timetable map. */
    suspend fun readTimetable(uri: String): Map<String, List<String>> {
        val parsed = reader.readLines(Uri.parse(uri))
        return TimetableReader.read(parsed)
    }

    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    fun rename(name: String) = run { families.rename(name) }

    fun addProfile(name: String, birthday: LocalDate?) =
        run { families.addProfile(name, birthday) }

    fun setRole(memberId: Long, role: MemberRole) =
        run { families.updateMember(memberId, MemberPatch(role = role)) }

    fun setSchool(memberId: Long, code: String?) =
        run { families.setSchool(memberId, code) }

    fun editKid(memberId: Long, patch: MemberPatch) {
        run {
            families.updateMember(memberId, patch).also { result ->
                result.onSuccess { member ->
                    if (!SchoolKept.of(patch, member)) {
                        _message.value = context.getString(R.string.school_not_kept)
                    }
                }
            }
        }
    }

    fun updateMe(memberId: Long, name: String, colour: String) =
        attempt { families.updateMember(memberId, MemberPatch(displayName = name.trim(), colour = colour)) }

    fun setPhoto(memberId: Long, uri: Uri) = photo(memberId) {
        // If shrinking fails, the action ends early with that failure, so photo reports it the
        // same way as an upload error.
        val shrunk = runCatching { PhotoShrinker.avatar(context, uri, File(context.cacheDir, "avatar")) }
            .getOrElse { return@photo Result.failure<Unit>(it) }
        try {
            families.setPhoto(memberId, shrunk)
        } finally {
            shrunk.delete()
        }
    }

    fun removePhoto(memberId: Long) = photo(memberId) { families.removePhoto(memberId) }

    /** Runs one photo change at a time, keeping the busy member's id until it ends. */
    private fun photo(memberId: Long, action: suspend () -> Result<*>) {
        // A second change requested while one is running is dropped without any message.
        if (_photoBusy.value != null) return
        // Set before launching, so a call made right after this one already sees the busy id.
        _photoBusy.value = memberId
        viewModelScope.launch {
            try {
                action().onFailure {
                    _message.value = (it as? ApiException)?.message ?: GENERIC
                }
            } finally {
                // Cleared in finally, so a thrown exception or a cancellation does not leave photo
                // changes locked.
                _photoBusy.value = null
            }
        }
    }

    fun remove(memberId: Long) = run { families.removeMember(memberId) }

    fun dismissMessage() {
        _message.value = null
    }

    /**
     * Discards the Deferred from attempt, so callers get no outcome.
     */
    private fun run(action: suspend () -> Result<*>) {
        attempt(action)
    }

    /** Launches [action] as [run] does, with whether it succeeded to await. */
    private fun attempt(action: suspend () -> Result<*>) = viewModelScope.async {
        // For example, a failure holding an IOException sets message to GENERIC and completes with
        // false, while a success leaves message as it is and yields true.
        action().onFailure { _message.value = (it as? ApiException)?.message ?: GENERIC }.isSuccess
    }

    companion object {
        const val GENERIC = "generic"
    }
}
