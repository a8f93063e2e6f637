/*
 * Wraps KeyModule.provide as a Dagger factory. get boxes its constant true into a Boolean, and
 * create always returns one shared instance.
 */
package io.github.cydaro.homebase.ui.settings;

import dagger.internal.Factory;

public final class SharingSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SharingSettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SharingSettingsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder is loaded only when create first reads INSTANCE, so the single instance is built
   * lazily.
   */
  private static final class InstanceHolder {
    static final SharingSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SharingSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
