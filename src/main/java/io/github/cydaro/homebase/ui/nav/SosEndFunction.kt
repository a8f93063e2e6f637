/*
 * Adapts SosViewModel to an (EndReason) -> Unit callback, forwarding each reason unchanged to its
 * end method.
 */
package io.github.cydaro.homebase.ui.nav

import io.github.cydaro.homebase.data.sos.EndReason
import io.github.cydaro.homebase.ui.sos.SosViewModel

internal class SosEndFunction(
    private val viewModel: SosViewModel,
) : (EndReason) -> Unit {
    override fun invoke(endReason: EndReason) {
        viewModel.end(endReason)
    }
}
