/*
 * Builds a SharingSettingsViewModel from providers for the sharing controller, the sharing
 * settings and the family repository. The factory keeps the three providers from create and
 * touches none of them until get runs. get then asks each provider for a value and passes the
 * results straight to the constructor through newInstance. Callers that already have the objects
 * can call newInstance and skip the providers.
 */
package io.github.cydaro.homebase.ui.settings;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.location.SharingController;
import io.github.cydaro.homebase.data.location.SharingSettings;

public final class SharingSettingsViewModel_Factory implements Factory<SharingSettingsViewModel> {
  private final Provider<SharingController> controllerProvider;

  private final Provider<SharingSettings> settingsProvider;

  private final Provider<FamilyRepository> familiesProvider;

  private SharingSettingsViewModel_Factory(Provider<SharingController> controllerProvider,
      Provider<SharingSettings> settingsProvider, Provider<FamilyRepository> familiesProvider) {
    this.controllerProvider = controllerProvider;
    this.settingsProvider = settingsProvider;
    this.familiesProvider = familiesProvider;
  }

  @Override
  public SharingSettingsViewModel get() {
    // Providers are asked in constructor order: controller, settings, then families. If one
    // throws, the remaining providers are not asked and no view model is built.
    return newInstance(controllerProvider.get(), settingsProvider.get(), familiesProvider.get());
  }

  public static SharingSettingsViewModel_Factory create(
      Provider<SharingController> controllerProvider, Provider<SharingSettings> settingsProvider,
      Provider<FamilyRepository> familiesProvider) {
    return new SharingSettingsViewModel_Factory(controllerProvider, settingsProvider, familiesProvider);
  }

  public static SharingSettingsViewModel newInstance(SharingController controller,
      SharingSettings settings, FamilyRepository families) {
    return new SharingSettingsViewModel(controller, settings, families);
  }
}
