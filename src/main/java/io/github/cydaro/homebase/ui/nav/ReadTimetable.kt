/*
 * Suspending wrapper returning FamilyManageViewModel.readTimetable's map of string keys to string
 * lists for a uri.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.settings.FamilyManageViewModel

internal class ReadTimetable(private val receiver: FamilyManageViewModel) {
    suspend operator fun invoke(uri: String): Map<String, List<String>> = receiver.readTimetable(uri)
}
