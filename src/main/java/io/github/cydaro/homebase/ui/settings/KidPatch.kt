package io.github.cydaro.homebase.ui.settings

import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberPatch
import java.time.LocalDate

/**
 * The KIDS half of the member editor: build the partial `MemberPatch` for a
 * kid from the edit form, sending ONLY the fields that actually changed — so saving
 * a bare name fix can never clobber an existing colour/birthday/class.
 *
 * Tri-state: a changed field is a new value, a deliberate wipe is `""`, and an
 * untouched field is `null`.
 */
object KidPatch {
    fun of(
        kid: Member,
        name: String,
        birthday: LocalDate?,
        colour: String,
        schoolClass: String = kid.schoolClass.orEmpty(),
        teacher: String = kid.teacher.orEmpty(),
    ): MemberPatch? {
        // Only the input is trimmed, so a stored name with stray spaces reads as changed.
        val newName = name.trim().takeIf { it != kid.displayName }
        // take(10) keeps the date part, so "2018-03-04T00:00" still compares; an unparseable
        // stored value counts as no birthday.
        val currentBday = kid.birthday?.take(10)?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
        // Birthday is optional — clearing the picker is a deliberate wipe (`""`).
        val newBirthday = when {
            birthday == currentBday -> null
            birthday != null -> birthday.toString()
            else -> ""
        }
        // Case-insensitive, so "#FFAA00" against stored "#ffaa00" sends nothing.
        val newColour = colour.takeIf { !colour.equals(kid.colour, true) }
        // Class + teacher as plain tri-state strings. Blank = `""` (wipe); unchanged = null.
        val newClass = schoolClass.trim().takeIf { it != (kid.schoolClass.orEmpty()) }
        val newTeacher = teacher.trim().takeIf { it != (kid.teacher.orEmpty()) }
        // All null means nothing to send; callers should skip the save.
        return if (newName == null && newBirthday == null && newColour == null && newClass == null && newTeacher == null) {
            null // nothing changed — leave the kid untouched (idempotent save)
        } else {
            MemberPatch(newName, newColour, newBirthday, schoolClass = newClass, teacher = newTeacher)
        }
    }
}
