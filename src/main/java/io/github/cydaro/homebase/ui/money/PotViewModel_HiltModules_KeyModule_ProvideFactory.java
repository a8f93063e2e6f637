/*
 * Presents KeyModule.provide as a Dagger Factory of Boolean, so get returns a boxed true and needs
 * no inputs.
 */
package io.github.cydaro.homebase.ui.money;

import dagger.internal.Factory;

public final class PotViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PotViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The factory holds no state, so one instance, created lazily by the holder class, serves
    // every caller.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PotViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PotViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PotViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
