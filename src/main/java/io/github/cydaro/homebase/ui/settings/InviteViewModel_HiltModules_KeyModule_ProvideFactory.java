/*
 * Returns the constant true that KeyModule supplies for InviteViewModel, handing out one shared
 * factory instance.
 */
package io.github.cydaro.homebase.ui.settings;

import dagger.internal.Factory;

public final class InviteViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static InviteViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return InviteViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder is initialized on the first create() call, so a single INSTANCE is built and then
   * shared.
   */
  private static final class InstanceHolder {
    static final InviteViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InviteViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
