/*
 * Turns the shared Retrofit instance into a PlaceApi through PlacesModule and rejects a null
 * result.
 */
package io.github.cydaro.homebase.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.places.PlaceApi;

import retrofit2.Retrofit;

public final class PlacesModule_PlaceApiFactory implements Factory<PlaceApi> {
  private final Provider<Retrofit> retrofitProvider;

  private PlacesModule_PlaceApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PlaceApi get() {
    // Retrofit is fetched from its provider only when an API is requested, not when the factory is
    // created.
    return placeApi(retrofitProvider.get());
  }

  public static PlacesModule_PlaceApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new PlacesModule_PlaceApiFactory(retrofitProvider);
  }

  public static PlaceApi placeApi(Retrofit retrofit) {
    // The static form serves callers that already hold Retrofit.
    return Preconditions.checkNotNullFromProvides(PlacesModule.INSTANCE.placeApi(retrofit));
  }
}
