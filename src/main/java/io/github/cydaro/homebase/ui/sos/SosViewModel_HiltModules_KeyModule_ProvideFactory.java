/*
 * Wraps KeyModule.provide as a Dagger factory. get boxes its constant true, and create always
 * returns one shared instance.
 */
package io.github.cydaro.homebase.ui.sos;

import dagger.internal.Factory;

public final class SosViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SosViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SosViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder is loaded when create first reads INSTANCE, which builds the instance lazily.
   */
  private static final class InstanceHolder {
    static final SosViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SosViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
