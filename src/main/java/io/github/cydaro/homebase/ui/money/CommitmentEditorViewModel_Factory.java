/*
 * Builds CommitmentEditorViewModel instances from SavedStateHandle, MoneyRepository and
 * FamilyRepository providers. create stores the providers. Each get call asks every provider once,
 * handle then money then families, and passes the results to newInstance. newInstance invokes the
 * constructor directly, so callers with ready values can skip the providers.
 */
package io.github.cydaro.homebase.ui.money;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.money.MoneyRepository;

public final class CommitmentEditorViewModel_Factory implements Factory<CommitmentEditorViewModel> {
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<MoneyRepository> moneyProvider;

  private final Provider<FamilyRepository> familiesProvider;

  /**
   * Only create reaches this constructor, and the final fields fix the three providers for the
   * factory's lifetime.
   */
  private CommitmentEditorViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<MoneyRepository> moneyProvider, Provider<FamilyRepository> familiesProvider) {
    this.handleProvider = handleProvider;
    this.moneyProvider = moneyProvider;
    this.familiesProvider = familiesProvider;
  }

  @Override
  public CommitmentEditorViewModel get() {
    // Each call builds a new view model; the factory caches nothing between calls.
    return newInstance(handleProvider.get(), moneyProvider.get(), familiesProvider.get());
  }

  public static CommitmentEditorViewModel_Factory create(Provider<SavedStateHandle> handleProvider,
      Provider<MoneyRepository> moneyProvider, Provider<FamilyRepository> familiesProvider) {
    return new CommitmentEditorViewModel_Factory(handleProvider, moneyProvider, familiesProvider);
  }

  public static CommitmentEditorViewModel newInstance(SavedStateHandle handle,
      MoneyRepository money, FamilyRepository families) {
    return new CommitmentEditorViewModel(handle, money, families);
  }
}
