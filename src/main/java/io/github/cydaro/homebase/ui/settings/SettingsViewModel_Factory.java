/*
 * Builds a SettingsViewModel from three providers, for the auth, family and backup repositories.
 * create only stores the providers and calls none of them. Each get call asks every provider for a
 * value at that moment and hands the three, in constructor order, to newInstance. newInstance
 * calls the constructor directly. Whether two view models share a repository depends on what the
 * providers return, not on this class.
 */
package io.github.cydaro.homebase.ui.settings;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.auth.AuthRepository;
import io.github.cydaro.homebase.data.backup.BackupRepository;
import io.github.cydaro.homebase.data.family.FamilyRepository;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<AuthRepository> authProvider;

  private final Provider<FamilyRepository> familiesProvider;

  private final Provider<BackupRepository> backupsProvider;

  private SettingsViewModel_Factory(Provider<AuthRepository> authProvider,
      Provider<FamilyRepository> familiesProvider, Provider<BackupRepository> backupsProvider) {
    this.authProvider = authProvider;
    this.familiesProvider = familiesProvider;
    this.backupsProvider = backupsProvider;
  }

  @Override
  public SettingsViewModel get() {
    return newInstance(authProvider.get(), familiesProvider.get(), backupsProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider<AuthRepository> authProvider,
      Provider<FamilyRepository> familiesProvider, Provider<BackupRepository> backupsProvider) {
    return new SettingsViewModel_Factory(authProvider, familiesProvider, backupsProvider);
  }

  /**
   * Static, so code that already holds the three repositories can build the view model without any
   * provider.
   */
  public static SettingsViewModel newInstance(AuthRepository auth, FamilyRepository families,
      BackupRepository backups) {
    return new SettingsViewModel(auth, families, backups);
  }
}
