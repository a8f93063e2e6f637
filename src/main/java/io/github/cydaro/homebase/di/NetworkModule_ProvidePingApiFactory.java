/*
 * Supplies PingApi by passing a Retrofit from its provider to NetworkModule.providePingApi, the
 * same way the backup API factory does.
 */
package io.github.cydaro.homebase.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.ping.PingApi;

import retrofit2.Retrofit;

public final class NetworkModule_ProvidePingApiFactory implements Factory<PingApi> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvidePingApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PingApi get() {
    // Each get fetches Retrofit again and builds through the static providePingApi.
    return providePingApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvidePingApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvidePingApiFactory(retrofitProvider);
  }

  public static PingApi providePingApi(Retrofit retrofit) {
    // Throws rather than returning a null PingApi.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providePingApi(retrofit));
  }
}
