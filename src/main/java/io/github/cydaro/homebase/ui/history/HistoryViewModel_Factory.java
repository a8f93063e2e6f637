/*
 * Builds a history view model from a history repository, a saved state handle and a clock. Each is
 * fetched from its provider on every get call, in the constructor's argument order. create stores
 * the providers, and newInstance serves callers holding all three objects.
 */
package io.github.cydaro.homebase.ui.history;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.places.HistoryRepository;

import java.time.Clock;

public final class HistoryViewModel_Factory implements Factory<HistoryViewModel> {
  private final Provider<HistoryRepository> repoProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Time comes from whichever Clock is bound rather than being read from the system directly, so a
   * fixed clock can be swapped in.
   */
  private final Provider<Clock> clockProvider;

  private HistoryViewModel_Factory(Provider<HistoryRepository> repoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider, Provider<Clock> clockProvider) {
    this.repoProvider = repoProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public HistoryViewModel get() {
    // Each get call builds a new model and reads all three providers again, so the same handle or
    // clock is shared only if a provider returns one.
    return newInstance(repoProvider.get(), savedStateHandleProvider.get(), clockProvider.get());
  }

  public static HistoryViewModel_Factory create(Provider<HistoryRepository> repoProvider,
      Provider<SavedStateHandle> savedStateHandleProvider, Provider<Clock> clockProvider) {
    return new HistoryViewModel_Factory(repoProvider, savedStateHandleProvider, clockProvider);
  }

  public static HistoryViewModel newInstance(HistoryRepository repo,
      SavedStateHandle savedStateHandle, Clock clock) {
    return new HistoryViewModel(repo, savedStateHandle, clock);
  }
}
