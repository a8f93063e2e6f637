package io.github.cydaro.homebase.ui.onboarding

/**
 * Private at top level, so visible only inside this file.
 */
private data class SetupCopy(
    val title: Int,
    val ok: Int,
    val bad: Int,
    val button: Int,
)
