package io.github.cydaro.homebase.data.auth

/** A "you were removed from <family>" notice for a member. */
data class RemovalNotice(val memberId: Long, val familyName: String)
