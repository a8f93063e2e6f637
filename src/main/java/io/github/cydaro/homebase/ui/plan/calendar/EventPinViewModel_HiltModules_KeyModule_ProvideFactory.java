/*
 * Supplies the fixed true value that KeyModule registers for EventPinViewModel, handing out one
 * shared factory instance.
 */
package io.github.cydaro.homebase.ui.plan.calendar;

import dagger.internal.Factory;

public final class EventPinViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static EventPinViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return EventPinViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM builds INSTANCE once, on the first create() call, and every later call returns that
   * same object.
   */
  private static final class InstanceHolder {
    static final EventPinViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EventPinViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
