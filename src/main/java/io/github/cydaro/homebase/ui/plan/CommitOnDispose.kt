package io.github.cydaro.homebase.ui.plan

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State

/**
 * Commits whichever undoable is pending in [latest] when the effect is disposed.
 */
internal class CommitOnDispose(latest: State<Undoable?>) : DisposableEffectResult {
    private val latest = latest

    /**
     * Reads the state at dispose time, so the newest pending undoable commits; with none pending,
     * nothing runs.
     */
    override fun dispose() {
        latest.value?.commit?.invoke()
    }
}
