/*
 * Runs family creation and exposes its progress as a state flow: create moves the state to
 * Working, calls the repository in the view model's scope, then settles on Created or Failed by
 * the result.
 */
package io.github.cydaro.homebase.ui.family

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.github.cydaro.homebase.data.family.FamilyRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class FamilySetupViewModel @Inject constructor(
    private val families: FamilyRepository
) : ViewModel() {

    private val _state = MutableStateFlow<FamilySetupUiState>(FamilySetupUiState.Idle)
    val state: StateFlow<FamilySetupUiState> = _state.asStateFlow()

    fun create(name: String) {
        // Ignores repeat calls while a request runs; Created and Failed allow another attempt.
        if (_state.value == FamilySetupUiState.Working) return
        _state.value = FamilySetupUiState.Working
        viewModelScope.launch {
            val result = families.create(name)
            _state.value = if (result.isSuccess) FamilySetupUiState.Created
                           else FamilySetupUiState.Failed
        }
    }
}
