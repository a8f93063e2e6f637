/*
 * Hands out the pending place event DAO, which PlacesModule obtains from the HomebaseDatabase. The
 * database comes from its provider on each get(). The static pendingPlaceEvents lets a caller that
 * already holds the database skip the provider.
 */
package io.github.cydaro.homebase.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.location.HomebaseDatabase;
import io.github.cydaro.homebase.data.places.PendingPlaceEventDao;

public final class PlacesModule_PendingPlaceEventsFactory implements Factory<PendingPlaceEventDao> {
  private final Provider<HomebaseDatabase> dbProvider;

  private PlacesModule_PendingPlaceEventsFactory(Provider<HomebaseDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public PendingPlaceEventDao get() {
    return pendingPlaceEvents(dbProvider.get());
  }

  public static PlacesModule_PendingPlaceEventsFactory create(
      Provider<HomebaseDatabase> dbProvider) {
    return new PlacesModule_PendingPlaceEventsFactory(dbProvider);
  }

  public static PendingPlaceEventDao pendingPlaceEvents(HomebaseDatabase db) {
    // A null DAO from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(PlacesModule.INSTANCE.pendingPlaceEvents(db));
  }
}
