/*
 * Supplies the PlaceDao that PlacesModule takes from the HomebaseDatabase; the database is read
 * from its provider on each get().
 */
package io.github.cydaro.homebase.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.location.HomebaseDatabase;
import io.github.cydaro.homebase.data.places.PlaceDao;

public final class PlacesModule_PlaceDaoFactory implements Factory<PlaceDao> {
  private final Provider<HomebaseDatabase> dbProvider;

  /**
   * Only the provider is kept, so the database is not touched at construction.
   */
  private PlacesModule_PlaceDaoFactory(Provider<HomebaseDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public PlaceDao get() {
    return placeDao(dbProvider.get());
  }

  public static PlacesModule_PlaceDaoFactory create(Provider<HomebaseDatabase> dbProvider) {
    return new PlacesModule_PlaceDaoFactory(dbProvider);
  }

  public static PlaceDao placeDao(HomebaseDatabase db) {
    // checkNotNullFromProvides turns a null DAO from the module into a NullPointerException rather
    // than passing it on.
    return Preconditions.checkNotNullFromProvides(PlacesModule.INSTANCE.placeDao(db));
  }
}
