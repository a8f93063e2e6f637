/*
 * Turns AllowanceViewModel_HiltModules.KeyModule.provide into a Factory. get boxes that boolean
 * into a Boolean, and create returns the same shared instance every time.
 */
package io.github.cydaro.homebase.ui.money;

import dagger.internal.Factory;

public final class AllowanceViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AllowanceViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AllowanceViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is built lazily, on the first read from create.
   */
  private static final class InstanceHolder {
    static final AllowanceViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AllowanceViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
