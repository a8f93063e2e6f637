package io.github.cydaro.homebase.data.plan

import java.time.LocalDate

/**
 * A change reduced to its kind and optional date range.
 */
data class ChangeHint(val kind: ChangeKind, val from: LocalDate?, val to: LocalDate?)
