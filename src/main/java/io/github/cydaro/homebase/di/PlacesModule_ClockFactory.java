/*
 * Supplies the Clock from PlacesModule; it has no dependencies, so one shared factory serves every
 * caller.
 */
package io.github.cydaro.homebase.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.time.Clock;

public final class PlacesModule_ClockFactory implements Factory<Clock> {
  @Override
  public Clock get() {
    return clock();
  }

  public static PlacesModule_ClockFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Clock clock() {
    return Preconditions.checkNotNullFromProvides(PlacesModule.INSTANCE.clock());
  }

  /**
   * Holder class: the JVM creates INSTANCE once, on the first access through create().
   */
  private static final class InstanceHolder {
    static final PlacesModule_ClockFactory INSTANCE = new PlacesModule_ClockFactory();
  }
}
