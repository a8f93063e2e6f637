/*
 * Serves KeyModule's map value for TodayViewModel as a Factory, with get() boxing the true from
 * KeyModule.provide. create returns one instance, which the holder class builds when first
 * touched.
 */
package io.github.cydaro.homebase.ui.today;

import dagger.internal.Factory;

public final class TodayViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TodayViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TodayViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final TodayViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TodayViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
