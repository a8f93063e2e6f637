/*
 * Produces the DeviceApi used for push registration by passing Retrofit, taken from its provider
 * on each get(), to PushModule.deviceApi.
 */
package io.github.cydaro.homebase.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.push.DeviceApi;

import retrofit2.Retrofit;

public final class PushModule_DeviceApiFactory implements Factory<DeviceApi> {
  private final Provider<Retrofit> retrofitProvider;

  private PushModule_DeviceApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DeviceApi get() {
    // Nothing is cached, so each call asks the module again.
    return deviceApi(retrofitProvider.get());
  }

  public static PushModule_DeviceApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new PushModule_DeviceApiFactory(retrofitProvider);
  }

  public static DeviceApi deviceApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(PushModule.INSTANCE.deviceApi(retrofit));
  }
}
