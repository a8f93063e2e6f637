/*
 * Exposes the view model's PDF reader as a suspend function from password to text.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.ui.money.MoneyViewModel

/** Builds the money screen's read-a-PDF callback. */
internal class ReadPdfAction(private val viewModel: MoneyViewModel) : suspend (String) -> String {
    /**
     * Callers need a coroutine, because readPdf suspends.
     */
    override suspend fun invoke(password: String) = viewModel.readPdf(password)
}
