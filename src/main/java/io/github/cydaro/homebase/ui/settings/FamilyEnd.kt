package io.github.cydaro.homebase.ui.settings

import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.MemberKind

/**
 * What leaving the family ends: the family's name and the names of its kid profiles.
 */
data class FamilyEnd(val familyName: String, val kidNames: List<String>) {
    companion object {
        /**
         * Null unless you are the only account in the family.
         */
        fun of(family: Family?): FamilyEnd? {
            family ?: return null
            val accounts = family.members.filter { it.kind == MemberKind.Account }
            // Zero or several accounts, or one account that is not yours, gives null.
            if (accounts.size != 1 || !accounts.single().isMe) return null
            // Kid names come from Profile members only and may be an empty list.
            return FamilyEnd(
                familyName = family.name,
                kidNames = family.members.filter { it.kind == MemberKind.Profile }.map { it.displayName },
            )
        }
    }
}
