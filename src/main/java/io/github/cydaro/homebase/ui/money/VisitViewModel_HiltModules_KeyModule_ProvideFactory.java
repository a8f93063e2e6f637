/*
 * Supplies the true flag from VisitViewModel_HiltModules.KeyModule as a Dagger factory. create
 * always returns one shared instance, which the holder class builds on first access.
 */
package io.github.cydaro.homebase.ui.money;

import dagger.internal.Factory;

public final class VisitViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Boxes the boolean result into the Boolean that Factory requires.
    return provide();
  }

  public static VisitViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return VisitViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final VisitViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VisitViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
