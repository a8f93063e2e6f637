/*
 * Returns the constant true that KeyModule supplies for AlertPrefsViewModel, handing out one
 * shared factory instance.
 */
package io.github.cydaro.homebase.ui.settings;

import dagger.internal.Factory;

public final class AlertPrefsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AlertPrefsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AlertPrefsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder is initialized on the first create() call, so INSTANCE is built once and then
   * reused.
   */
  private static final class InstanceHolder {
    static final AlertPrefsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AlertPrefsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
