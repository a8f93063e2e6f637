/*
 * Adapts FamilyManageViewModel.addProfile into a two-argument function value, passing the name and
 * optional birthday through unchanged.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.settings.FamilyManageViewModel
import java.time.LocalDate

internal class AddProfile(private val receiver: FamilyManageViewModel) :
    (String, LocalDate?) -> Unit {
    override fun invoke(
        name: String,
        birthday: LocalDate?
    ) = receiver.addProfile(name, birthday)
}
