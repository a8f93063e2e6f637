/*
 * Reduces four inputs to the push code and family id; the two middle values are ignored.
 */
package io.github.cydaro.homebase

private suspend fun keepBusyFreshPair(
    pushCode: String?,
    @Suppress("UNUSED_PARAMETER") onMyTasks: Int,
    @Suppress("UNUSED_PARAMETER") bucket: Int,
    familyId: Long?,
): Pair<String?, Long?> = pushCode to familyId
