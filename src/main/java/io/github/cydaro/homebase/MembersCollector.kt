/*
 * Forwards each family emitted upstream to a member-list collector as that family's members.
 */
package io.github.cydaro.homebase

import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.Member
import kotlinx.coroutines.flow.FlowCollector

class MembersCollector(
    private val downstream: FlowCollector<List<Member>?>,
) : FlowCollector<Family?> {
    override suspend fun emit(value: Family?) {
        // A null family passes on as null.
        downstream.emit(value?.members)
    }
}
