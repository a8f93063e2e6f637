package io.github.cydaro.homebase.data.auth

import io.github.cydaro.homebase.data.family.Family

/**
 * Who is signed in: the account, its family (null while it has none) and, once, the family it
 * was removed from.
 */
data class Me(
    val user: User,
    val family: Family?,
    val removedFrom: RemovedFrom? = null,
)
