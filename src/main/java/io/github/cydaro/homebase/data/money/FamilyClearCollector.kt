package io.github.cydaro.homebase.data.money

import io.github.cydaro.homebase.data.family.Family
import kotlinx.coroutines.flow.FlowCollector

// Clears the cached money data once the family's data is no longer visible.
private class FamilyClearCollector(private val repository: MoneyRepository) : FlowCollector<Family?> {
    override suspend fun emit(value: Family?) {
        // A null family or null role clears nothing; only a role without visibility wipes both
        // caches.
        if (value?.myRole != null && !repository.visible(value)) {
            repository.loaded.clear()
            repository.dao.clear()
        }
    }
}
