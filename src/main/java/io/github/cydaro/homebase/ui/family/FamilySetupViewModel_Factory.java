/*
 * Builds a family setup view model, pulling a repository from the provider on every get call and
 * passing it to the constructor.
 */
package io.github.cydaro.homebase.ui.family;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyRepository;

public final class FamilySetupViewModel_Factory implements Factory<FamilySetupViewModel> {
  private final Provider<FamilyRepository> familiesProvider;

  private FamilySetupViewModel_Factory(Provider<FamilyRepository> familiesProvider) {
    this.familiesProvider = familiesProvider;
  }

  @Override
  public FamilySetupViewModel get() {
    return newInstance(familiesProvider.get());
  }

  public static FamilySetupViewModel_Factory create(
      Provider<FamilyRepository> familiesProvider) {
    return new FamilySetupViewModel_Factory(familiesProvider);
  }

  /**
   * Static path for callers that already hold a repository and need no provider.
   */
  public static FamilySetupViewModel newInstance(FamilyRepository families) {
    return new FamilySetupViewModel(families);
  }
}
