/*
 * Builds an SosViewModel from providers for the SOS repository, the fresh fix and the sharing
 * settings. create only stores the three providers. Each get asks them in constructor order
 * (repository, fix, settings) and passes the values to newInstance. Because the fix comes from its
 * provider at get time, its value depends on when the view model is created.
 */
package io.github.cydaro.homebase.ui.sos;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.location.SharingSettings;
import io.github.cydaro.homebase.data.places.FreshFix;
import io.github.cydaro.homebase.data.sos.SosRepository;

public final class SosViewModel_Factory implements Factory<SosViewModel> {
  private final Provider<SosRepository> repoProvider;

  private final Provider<FreshFix> fixProvider;

  private final Provider<SharingSettings> settingsProvider;

  private SosViewModel_Factory(Provider<SosRepository> repoProvider, Provider<FreshFix> fixProvider,
      Provider<SharingSettings> settingsProvider) {
    this.repoProvider = repoProvider;
    this.fixProvider = fixProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public SosViewModel get() {
    return newInstance(repoProvider.get(), fixProvider.get(), settingsProvider.get());
  }

  public static SosViewModel_Factory create(Provider<SosRepository> repoProvider,
      Provider<FreshFix> fixProvider, Provider<SharingSettings> settingsProvider) {
    return new SosViewModel_Factory(repoProvider, fixProvider, settingsProvider);
  }

  /**
   * Static entry point that builds the view model from objects already in hand, with no providers.
   */
  public static SosViewModel newInstance(SosRepository repo, FreshFix fix,
      SharingSettings settings) {
    return new SosViewModel(repo, fix, settings);
  }
}
