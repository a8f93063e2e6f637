/*
 * Serves KeyModule's map value for AppStartViewModel as a Factory, with get() boxing the true from
 * KeyModule.provide. create always returns the same instance, which the holder class builds the
 * first time it is touched.
 */
package io.github.cydaro.homebase.ui.start;

import dagger.internal.Factory;

public final class AppStartViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AppStartViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AppStartViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AppStartViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppStartViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
