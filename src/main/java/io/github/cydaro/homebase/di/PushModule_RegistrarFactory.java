/*
 * Supplies the PushTokenRegistrar that PushModule builds around a DeviceApi; the API is read from
 * its provider on each get().
 */
package io.github.cydaro.homebase.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.push.DeviceApi;
import io.github.cydaro.homebase.push.PushTokenRegistrar;

public final class PushModule_RegistrarFactory implements Factory<PushTokenRegistrar> {
  private final Provider<DeviceApi> apiProvider;

  /**
   * Only the provider is stored, so the DeviceApi is resolved when get() runs, not at
   * construction.
   */
  private PushModule_RegistrarFactory(Provider<DeviceApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public PushTokenRegistrar get() {
    return registrar(apiProvider.get());
  }

  public static PushModule_RegistrarFactory create(Provider<DeviceApi> apiProvider) {
    return new PushModule_RegistrarFactory(apiProvider);
  }

  public static PushTokenRegistrar registrar(DeviceApi api) {
    // A null registrar from the module throws NullPointerException instead of reaching the caller.
    return Preconditions.checkNotNullFromProvides(PushModule.INSTANCE.registrar(api));
  }
}
