package io.github.cydaro.homebase.data.family

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

// App-wide "the family's members changed" signal; observers reload their own
// member lists when it fires.
@Singleton
class FamilyEvents @Inject constructor() {
    /**
     * One buffer slot lets tryEmit succeed without suspending. A signal sent while one is still
     * pending is dropped, merging bursts.
     */
    private val _changes = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val changes: SharedFlow<Unit> = _changes.asSharedFlow()

    fun changed() {
        _changes.tryEmit(Unit)
    }
}
