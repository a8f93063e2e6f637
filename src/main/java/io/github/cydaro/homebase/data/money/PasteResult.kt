package io.github.cydaro.homebase.data.money

// ─────────────────────────── Smart paste parser ───────────────────────────

data class PasteResult(val lines: List<PastedLine>, val skipped: List<String>)
