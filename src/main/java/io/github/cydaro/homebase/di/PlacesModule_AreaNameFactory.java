/*
 * Supplies AreaName by passing a Context from its provider to PlacesModule.areaName. The Context
 * is fetched again every time get runs.
 */
package io.github.cydaro.homebase.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.places.AreaName;

public final class PlacesModule_AreaNameFactory implements Factory<AreaName> {
  private final Provider<Context> contextProvider;

  private PlacesModule_AreaNameFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AreaName get() {
    // Nothing is cached: each get calls areaName with the current Context.
    return areaName(contextProvider.get());
  }

  public static PlacesModule_AreaNameFactory create(Provider<Context> contextProvider) {
    return new PlacesModule_AreaNameFactory(contextProvider);
  }

  public static AreaName areaName(Context context) {
    // A null AreaName from the module method throws instead of reaching callers.
    return Preconditions.checkNotNullFromProvides(PlacesModule.INSTANCE.areaName(context));
  }
}
