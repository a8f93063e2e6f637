/*
 * Renders SettingsScreen with a fixed two-member family and a stub for every callback. Each stub
 * appends a label to calls, so a test asserts which actions fired and in what order. settings()
 * supplies defaults that tests override for state, sharing, update and timedFrames. Two tests act
 * on the sharing switch and the hub rows. The theme and language test reads the saved preferences
 * back from the activity, and the language is reset to English afterwards.
 */
package io.github.cydaro.homebase.ui.settings

import io.github.cydaro.homebase.data.backup.BackupStatus
import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberKind
import io.github.cydaro.homebase.data.family.MemberRole
import io.github.cydaro.homebase.data.update.AvailableUpdate
import io.github.cydaro.homebase.i18n.AppLanguage
import io.github.cydaro.homebase.ui.Shown
import io.github.cydaro.homebase.ui.awaitMain
import io.github.cydaro.homebase.ui.theme.ThemePref
import io.github.cydaro.homebase.ui.update.UpdateUiState
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    /**
     * Labels in the order the callbacks ran. onPause records its Duration, so the eight-hour
     * choice reads "pause PT8H".
     */
    private val calls = mutableListOf<String>()
    /**
     * One account, which is this user and an admin, and one profile. This gives the "2 members"
     * text, and FamilyEnd.of lists the profile as deleted when the family ends.
     */
    private val family = Family(
        7, "Tan", "Asia/Kuala_Lumpur", 3, MemberRole.Admin,
        listOf(
            Member(3, MemberKind.Account, "Aina", MemberRole.Admin, "#F97316", isMe = true),
            Member(4, MemberKind.Profile, "Adam", colour = "#0EA5E9"),
        ),
    )

    /**
     * Defaults: leaving allowed, sharing on, no update known. The theme and language test passes
     * timedFrames = false.
     */
    private fun settings(
        state: SettingsUiState = SettingsUiState(canLeave = true),
        sharing: Boolean = true,
        update: UpdateUiState = UpdateUiState(),
        timedFrames: Boolean = true,
    ) = Shown(timedFrames) {
        SettingsScreen(
            state, family, sharing, paused = false, pausedUntil = null, sharingFailed = false, update = update,
            onBack = { calls += "back" }, onProfile = { calls += "profile" }, onFamily = { calls += "family" },
            onPlaces = { calls += "places" }, onAlerts = { calls += "alerts" }, onCalendar = { calls += "calendar" },
            onMoney = { calls += "money" }, onSetupCheck = { calls += "check" }, onLicences = { calls += "licences" },
            onPrivacy = { calls += "privacy" }, onShareOn = { calls += "share" }, onPause = { calls += "pause $it" },
            onPauseUntilOn = { calls += "pause" }, onCheckUpdate = { calls += "check update" }, onUpdate = { calls += "update" },
            onSignOut = { calls += "sign out" }, onLeave = { calls += "leave" }, onDeleteAccount = { calls += "delete" },
            onDismissMessage = { calls += "dismiss" },
        )
    }

    /**
     * A test saves Malay as the language, so English is restored to keep later tests on English
     * text.
     */
    @After fun resetLanguage() = AppLanguage.useForTest(AppLanguage.Lang.EN)

    /**
     * The hub shows the family, the backup's health and a known update; its rows open their
     * screens, Update starts the update, and the only account leaving is warned the family ends.
     */
    @Test
    fun hubOpensItsScreensAndWarnsTheFamilyEnds() {
        // The backup has a last good time but a failed last run, and an update with version 64 is
        // available.
        val screen = settings(
            SettingsUiState(canLeave = true, familyEnd = FamilyEnd.of(family), backup = BackupStatus(lastOkAt = "2026-12-15T01:00:00Z", lastRunOk = false)),
            update = UpdateUiState(available = AvailableUpdate(64, url = "https://x/a.apk", sha256 = "00")),
        )
        val texts = screen.texts()
        assertTrue(texts.any { "Tan" in it && "2 members" in it })
        // lastRunOk is false, so the backup line ends with the failure note after the time.
        assertTrue(texts.any { it.startsWith("Last backup: ") && it.endsWith(" · Backup failed") })
        // The version text checked carries 63, not the available update's 64.
        assertTrue(texts.any { "1.8.5 (63)" in it })

        screen.tap("Tan")
        screen.tap("Update")
        // Leave first opens a confirmation naming the profile that will be deleted. The expected
        // calls hold a single "leave", reached through the confirm button.
        screen.tap("Leave family")
        assertTrue(screen.texts().any { "Kids' profiles will be deleted too. Adam" in it })
        screen.tapTag("confirm_action")
        assertEquals(listOf("family", "update", "leave"), calls)
    }

    /** Choosing a theme and a language saves them for the next start. */
    @Test
    fun themeAndLanguageAreSaved() {
        // Each choice recreates the activity, so each gets its own screen.
        val theme = settings(timedFrames = false).apply { tapTag("theme_dark") }
        // The chosen mode is read back from the activity's saved preference.
        assertEquals(ThemePref.Mode.Dark, ThemePref.mode(theme.activity))
        val language = settings(timedFrames = false).apply { tapTag("language_ms") }
        // A fresh screen is used because choosing the theme recreates the activity.
        assertEquals(AppLanguage.Lang.MS, AppLanguage.saved(language.activity))
        // The widgets repaint first, then the activity is recreated in the new language.
        awaitMain { language.activity.isDestroyed }
    }

    /** Switching sharing off offers the pauses, and each reaches its own callback. */
    @Test
    fun sharingSwitchOffersThePauses() {
        val screen = settings()

        // Switching sharing off shows the pause choices instead of calling a callback directly.
        screen.tapTag("share_switch")
        screen.tapTag("pause_8h")
        screen.tapTag("share_switch")
        // pause_on goes to onPauseUntilOn, which records a bare "pause" with no duration.
        screen.tapTag("pause_on")
        assertEquals(listOf("pause ${Duration.ofHours(8)}", "pause"), calls)
    }
}
