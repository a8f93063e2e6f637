/*
 * Hands out the CoroutineDispatcher that DispatchersModule.io returns. It needs no inputs, and
 * every create call returns one shared factory object.
 */
package io.github.cydaro.homebase.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DispatchersModule_IoFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return io();
  }

  public static DispatchersModule_IoFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher io() {
    // Calls io on DispatchersModule.INSTANCE. A null return throws instead of reaching callers.
    return Preconditions.checkNotNullFromProvides(DispatchersModule.INSTANCE.io());
  }

  private static final class InstanceHolder {
    static final DispatchersModule_IoFactory INSTANCE = new DispatchersModule_IoFactory();
  }
}
