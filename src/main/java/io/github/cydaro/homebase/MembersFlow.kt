/*
 * Turns a flow of families into a flow of their member lists by wrapping each downstream collector
 * in MembersCollector.
 */
package io.github.cydaro.homebase

import io.github.cydaro.homebase.data.family.Family
import io.github.cydaro.homebase.data.family.Member
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MembersFlow(
    private val upstream: Flow<Family?>,
) : Flow<List<Member>?> {
    override suspend fun collect(collector: FlowCollector<List<Member>?>) {
        // Each collect wraps the caller's collector anew, so separate collectors share no state
        // here.
        upstream.collect(MembersCollector(collector))
    }
}
