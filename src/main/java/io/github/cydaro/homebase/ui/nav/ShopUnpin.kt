/*
 * Forwards each ShopChoice it is invoked with to the shops view model's unpin.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.data.money.ShopChoice
import io.github.cydaro.homebase.ui.money.ShopsViewModel

internal class ShopUnpin(
    private val viewModel: ShopsViewModel,
) : (ShopChoice) -> Unit by viewModel::unpin
