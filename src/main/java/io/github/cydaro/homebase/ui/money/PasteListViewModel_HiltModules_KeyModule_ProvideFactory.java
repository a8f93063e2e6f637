/*
 * Turns KeyModule.provide into a Dagger Factory of Boolean; get boxes the constant true and
 * depends on nothing.
 */
package io.github.cydaro.homebase.ui.money;

import dagger.internal.Factory;

public final class PasteListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PasteListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Hands out one shared stateless instance, created on first use through the holder class.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PasteListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final PasteListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PasteListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
