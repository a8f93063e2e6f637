/*
 * Supplies PlaceSearch from PlacesModule, built from the Android Context that its provider returns
 * on each get().
 */
package io.github.cydaro.homebase.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.places.PlaceSearch;

public final class PlacesModule_PlaceSearchFactory implements Factory<PlaceSearch> {
  private final Provider<Context> contextProvider;

  private PlacesModule_PlaceSearchFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PlaceSearch get() {
    // No PlaceSearch is kept here, so repeated calls ask the module again.
    return placeSearch(contextProvider.get());
  }

  public static PlacesModule_PlaceSearchFactory create(Provider<Context> contextProvider) {
    return new PlacesModule_PlaceSearchFactory(contextProvider);
  }

  public static PlaceSearch placeSearch(Context context) {
    // A null from the module throws NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(PlacesModule.INSTANCE.placeSearch(context));
  }
}
