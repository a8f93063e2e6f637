/*
 * Acts as a rename callback: each ShopChoice and String go unchanged to viewModel.rename.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.data.money.ShopChoice
import io.github.cydaro.homebase.ui.money.ShopsViewModel

internal class ShopRename(
    private val viewModel: ShopsViewModel,
) : (ShopChoice, String) -> Unit by viewModel::rename
