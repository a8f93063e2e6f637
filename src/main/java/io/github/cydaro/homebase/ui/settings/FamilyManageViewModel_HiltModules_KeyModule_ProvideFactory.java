/*
 * Returns the constant true that KeyModule supplies for FamilyManageViewModel, handing out one
 * shared factory instance.
 */
package io.github.cydaro.homebase.ui.settings;

import dagger.internal.Factory;

public final class FamilyManageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FamilyManageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FamilyManageViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * INSTANCE is created once, when create() first touches this holder, and is reused afterward.
   */
  private static final class InstanceHolder {
    static final FamilyManageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FamilyManageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
