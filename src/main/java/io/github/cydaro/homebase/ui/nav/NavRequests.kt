package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.share.ShareLink
import java.time.LocalDate
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Navigation requests handed to the UI, held in state flows until they are
 * consumed.
 */
@Singleton
class NavRequests @Inject constructor() {
    /** Request to open the map. */
    val openMap = MutableStateFlow(false)

    /** Request to open the plan. */
    val openPlan = MutableStateFlow(false)

    /** Id of a visit to open. */
    val openVisit = MutableStateFlow<Long?>(null)

    /** Money view to open. */
    val openMoney = MutableStateFlow<String?>(null)

    /** Day to show. */
    val showDay = MutableStateFlow<LocalDate?>(null)

    /** Shared link to open. */
    val openLink = MutableStateFlow<ShareLink?>(null)

    /** Text shared in from another app. */
    val sharedText = MutableStateFlow<String?>(null)

    /** File shared in from another app. */
    val sharedFile = MutableStateFlow<String?>(null)

    /** Shared text waiting to be pasted. */
    var pastePending: String? = null

    /** Shared file waiting to be read. */
    var filePending: String? = null

    /** Quick-access request. */
    val quick = MutableStateFlow<String?>(null)

    /** Id of a member to focus. */
    val focusMember = MutableStateFlow<Long?>(null)

    val checkInAsked = MutableStateFlow(false)

    /** Request to check for updates. */
    val checkUpdate = MutableStateFlow(false)
    val openSettingsForUpdate = MutableStateFlow(false)

    /** Moves shared text into [pastePending]; false when none is waiting. */
    fun takeShared(): Boolean {
        // Returns before changing anything when no text is waiting, so an existing pastePending is
        // kept.
        val text = sharedText.value ?: return false
        // Clearing the flow hands the text over once; a second call returns false until new text
        // arrives.
        sharedText.value = null
        // Replaces any paste that takePaste has not yet taken.
        pastePending = text
        return true
    }

    /** The text waiting to be pasted, once. */
    fun takePaste(): String? = pastePending.also { pastePending = null }

    /** Moves a shared file into [filePending]; false when none is waiting. */
    fun takeSharedFile(): Boolean {
        // Same hand-off as takeShared: clearing the flow means the path is taken once, and a
        // filePending not yet taken is replaced.
        val path = sharedFile.value ?: return false
        sharedFile.value = null
        filePending = path
        return true
    }

    /** The file waiting to be read, once. */
    fun takeFile(): String? = filePending.also { filePending = null }
}
