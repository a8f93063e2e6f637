/*
 * Supplies BackupApi by passing a Retrofit from its provider to NetworkModule.provideBackupApi. It
 * sits beside the Retrofit and OkHttp factories that share the same module.
 */
package io.github.cydaro.homebase.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.backup.BackupApi;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideBackupApiFactory implements Factory<BackupApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideBackupApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public BackupApi get() {
    // Retrofit is requested on every get, so this factory holds no BackupApi between calls.
    return provideBackupApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideBackupApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideBackupApiFactory(retrofitProvider);
  }

  public static BackupApi provideBackupApi(Retrofit retrofit) {
    // A null from provideBackupApi throws instead of reaching callers.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideBackupApi(retrofit));
  }
}
