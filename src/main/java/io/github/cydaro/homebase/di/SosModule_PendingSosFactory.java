/*
 * Hands out the PendingSosDao that SosModule takes from the HomebaseDatabase, reading the database
 * from its provider on each get().
 */
package io.github.cydaro.homebase.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.location.HomebaseDatabase;
import io.github.cydaro.homebase.data.sos.PendingSosDao;

public final class SosModule_PendingSosFactory implements Factory<PendingSosDao> {
  private final Provider<HomebaseDatabase> dbProvider;

  private SosModule_PendingSosFactory(Provider<HomebaseDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public PendingSosDao get() {
    return pendingSos(dbProvider.get());
  }

  public static SosModule_PendingSosFactory create(Provider<HomebaseDatabase> dbProvider) {
    return new SosModule_PendingSosFactory(dbProvider);
  }

  /**
   * The static form lets a caller that already holds the database skip the provider.
   */
  public static PendingSosDao pendingSos(HomebaseDatabase db) {
    // checkNotNullFromProvides turns a null DAO from the module into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(SosModule.INSTANCE.pendingSos(db));
  }
}
