/*
 * Builds the check-in repository for the dependency graph from a place API, a place DAO and an
 * Android Context. get() asks each of the three providers for its current value, in parameter
 * order. It passes them to the static checkIns, which delegates to the single PlacesModule
 * instance and rejects a null result.
 */
package io.github.cydaro.homebase.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.places.CheckInRepository;
import io.github.cydaro.homebase.data.places.PlaceApi;
import io.github.cydaro.homebase.data.places.PlaceDao;

public final class PlacesModule_CheckInsFactory implements Factory<CheckInRepository> {
  private final Provider<PlaceApi> apiProvider;

  private final Provider<PlaceDao> placesProvider;

  private final Provider<Context> contextProvider;

  private PlacesModule_CheckInsFactory(Provider<PlaceApi> apiProvider,
      Provider<PlaceDao> placesProvider, Provider<Context> contextProvider) {
    this.apiProvider = apiProvider;
    this.placesProvider = placesProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public CheckInRepository get() {
    // No repository is kept here, so each call asks the providers again and builds a fresh one
    // through the module.
    return checkIns(apiProvider.get(), placesProvider.get(), contextProvider.get());
  }

  public static PlacesModule_CheckInsFactory create(Provider<PlaceApi> apiProvider,
      Provider<PlaceDao> placesProvider, Provider<Context> contextProvider) {
    return new PlacesModule_CheckInsFactory(apiProvider, placesProvider, contextProvider);
  }

  public static CheckInRepository checkIns(PlaceApi api, PlaceDao places, Context context) {
    return Preconditions.checkNotNullFromProvides(PlacesModule.INSTANCE.checkIns(api, places, context));
  }
}
