/*
 * Turns a Context from its provider into the HomebaseDatabase through LocationModule.database. The
 * DAO, money repository and sharing controller factories receive it through their own providers.
 */
package io.github.cydaro.homebase.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.location.HomebaseDatabase;

/**
 * Each call builds a new Room database, so only the component's scoped provider may call it.
 */
public final class LocationModule_DatabaseFactory implements Factory<HomebaseDatabase> {
  private final Provider<Context> contextProvider;

  private LocationModule_DatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public HomebaseDatabase get() {
    // Fetches the Context on every get and keeps nothing between calls.
    return database(contextProvider.get());
  }

  public static LocationModule_DatabaseFactory create(Provider<Context> contextProvider) {
    return new LocationModule_DatabaseFactory(contextProvider);
  }

  public static HomebaseDatabase database(Context context) {
    // A null database from the module method throws here, so no DAO factory is handed null.
    return Preconditions.checkNotNullFromProvides(LocationModule.INSTANCE.database(context));
  }
}
