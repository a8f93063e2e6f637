/*
 * Supplies LocationApi by passing a Retrofit from its provider to LocationModule.locationApi. The
 * uploader and sharing controller factories then take this API through their providers.
 */
package io.github.cydaro.homebase.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.location.LocationApi;

import retrofit2.Retrofit;

public final class LocationModule_LocationApiFactory implements Factory<LocationApi> {
  private final Provider<Retrofit> retrofitProvider;

  private LocationModule_LocationApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LocationApi get() {
    // Retrofit is read fresh on every get, and nothing is held here.
    return locationApi(retrofitProvider.get());
  }

  public static LocationModule_LocationApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new LocationModule_LocationApiFactory(retrofitProvider);
  }

  public static LocationApi locationApi(Retrofit retrofit) {
    // A null result from the module method throws instead of reaching callers.
    return Preconditions.checkNotNullFromProvides(LocationModule.INSTANCE.locationApi(retrofit));
  }
}
