/*
 * Supplies KeyModule's map value for TodayExtrasViewModel as a Factory, with get() boxing the true
 * from KeyModule.provide. create hands back one shared instance, which the holder class builds on
 * first use.
 */
package io.github.cydaro.homebase.ui.today;

import dagger.internal.Factory;

public final class TodayExtrasViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TodayExtrasViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TodayExtrasViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final TodayExtrasViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TodayExtrasViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
