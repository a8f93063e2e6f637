/*
 * Bundles editor state: a draft, an optional preview or its error text, and saving, error and done
 * flags.
 */
package io.github.cydaro.homebase.ui.money

import io.github.cydaro.homebase.data.money.PortionPreview

data class EditorUiState(
    val draft: CommitmentDraft = CommitmentDraft(),
    val preview: PortionPreview? = null,
    val previewError: String? = null,
    val saving: Boolean = false,
    val error: String? = null,
    val done: Boolean = false,
)
