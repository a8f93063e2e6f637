/*
 * Obtains the PendingPointDao from the HomebaseDatabase that its provider gives, through
 * LocationModule.pendingPoints. The uploader factory receives this DAO under the name outbox.
 */
package io.github.cydaro.homebase.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.location.HomebaseDatabase;
import io.github.cydaro.homebase.data.location.PendingPointDao;

public final class LocationModule_PendingPointsFactory implements Factory<PendingPointDao> {
  private final Provider<HomebaseDatabase> dbProvider;

  private LocationModule_PendingPointsFactory(Provider<HomebaseDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public PendingPointDao get() {
    // The database is requested on every get. Whether two DAOs share one database depends on how
    // dbProvider is scoped.
    return pendingPoints(dbProvider.get());
  }

  public static LocationModule_PendingPointsFactory create(Provider<HomebaseDatabase> dbProvider) {
    return new LocationModule_PendingPointsFactory(dbProvider);
  }

  public static PendingPointDao pendingPoints(HomebaseDatabase db) {
    // Throws if the module returns a null DAO.
    return Preconditions.checkNotNullFromProvides(LocationModule.INSTANCE.pendingPoints(db));
  }
}
