/*
 * Exposes KeyModule's map value for TodayPlanViewModel as a Factory, with get() boxing the true
 * from KeyModule.provide. create returns a single shared instance, which the holder class makes on
 * first access.
 */
package io.github.cydaro.homebase.ui.today;

import dagger.internal.Factory;

public final class TodayPlanViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TodayPlanViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TodayPlanViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final TodayPlanViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TodayPlanViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
