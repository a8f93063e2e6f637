/*
 * Four setup phases: idle before any request, working, then created or failed.
 */
package io.github.cydaro.homebase.ui.family

sealed interface FamilySetupUiState {
    data object Idle : FamilySetupUiState
    data object Working : FamilySetupUiState
    data object Created : FamilySetupUiState
    data object Failed : FamilySetupUiState
}
