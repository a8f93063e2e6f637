/*
 * Turns the shared Retrofit instance into the SosApi through SosModule and rejects a null result
 * with NullPointerException.
 */
package io.github.cydaro.homebase.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.sos.SosApi;

import retrofit2.Retrofit;

public final class SosModule_SosApiFactory implements Factory<SosApi> {
  private final Provider<Retrofit> retrofitProvider;

  private SosModule_SosApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SosApi get() {
    // Retrofit is resolved here, on each call, not when the factory is made.
    return sosApi(retrofitProvider.get());
  }

  /**
   * The constructor is private, so create() is the entry point.
   */
  public static SosModule_SosApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new SosModule_SosApiFactory(retrofitProvider);
  }

  public static SosApi sosApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(SosModule.INSTANCE.sosApi(retrofit));
  }
}
