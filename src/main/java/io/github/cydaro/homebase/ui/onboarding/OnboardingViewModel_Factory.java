/*
 * Builds OnboardingViewModel objects for Dagger from five providers that are captured when the
 * factory is made. Callers get a factory through create, which only stores the providers and calls
 * none of them. Each get call then asks every provider for a value, in constructor order, and
 * passes the results to newInstance, which calls the constructor directly. newInstance can also be
 * called on its own when all five dependencies are already at hand.
 */
package io.github.cydaro.homebase.ui.onboarding;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.location.SharingController;
import io.github.cydaro.homebase.data.location.SharingSettings;

public final class OnboardingViewModel_Factory implements Factory<OnboardingViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<SharingController> sharingProvider;

  private final Provider<SharingSettings> settingsProvider;

  private final Provider<FamilyRepository> familiesProvider;

  private final Provider<PermissionStatusSource> statusProvider;

  /**
   * The constructor is private, so create is the only way to get a factory; no dependency is
   * resolved until get runs.
   */
  private OnboardingViewModel_Factory(Provider<Application> appProvider,
      Provider<SharingController> sharingProvider, Provider<SharingSettings> settingsProvider,
      Provider<FamilyRepository> familiesProvider,
      Provider<PermissionStatusSource> statusProvider) {
    this.appProvider = appProvider;
    this.sharingProvider = sharingProvider;
    this.settingsProvider = settingsProvider;
    this.familiesProvider = familiesProvider;
    this.statusProvider = statusProvider;
  }

  @Override
  public OnboardingViewModel get() {
    // The providers are queried on every call, so how each dependency is scoped decides whether
    // view models share it or get their own.
    return newInstance(appProvider.get(), sharingProvider.get(), settingsProvider.get(), familiesProvider.get(), statusProvider.get());
  }

  public static OnboardingViewModel_Factory create(Provider<Application> appProvider,
      Provider<SharingController> sharingProvider, Provider<SharingSettings> settingsProvider,
      Provider<FamilyRepository> familiesProvider,
      Provider<PermissionStatusSource> statusProvider) {
    return new OnboardingViewModel_Factory(appProvider, sharingProvider, settingsProvider, familiesProvider, statusProvider);
  }

  public static OnboardingViewModel newInstance(Application app, SharingController sharing,
      SharingSettings settings, FamilyRepository families, PermissionStatusSource status) {
    return new OnboardingViewModel(app, sharing, settings, families, status);
  }
}
