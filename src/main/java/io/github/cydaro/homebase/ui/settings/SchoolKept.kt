package io.github.cydaro.homebase.ui.settings

import io.github.cydaro.homebase.data.family.Member
import io.github.cydaro.homebase.data.family.MemberPatch

/**
 * Checks whether the school edits in a patch were kept by the saved member.
 */
object SchoolKept {
    /**
     * True when every school field set in [patch] matches what [saved] holds;
     * blank text and an empty timetable count as unset.
     */
    fun of(patch: MemberPatch, saved: Member): Boolean =
        (patch.schoolClass == null ||
            patch.schoolClass.trim().ifEmpty { null } == saved.schoolClass) &&
        (patch.teacher == null ||
            patch.teacher.trim().ifEmpty { null } == saved.teacher) &&
        (patch.timetable == null ||
            patch.timetable.takeIf { it.isNotEmpty() } ==
                saved.timetable?.takeIf { it.isNotEmpty() })
}
