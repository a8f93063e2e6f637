/*
 * Supplies the true marker for the family setup key as a Factory, sharing one stateless instance.
 */
package io.github.cydaro.homebase.ui.family;

import dagger.internal.Factory;

public final class FamilySetupViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FamilySetupViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // InstanceHolder initializes on the first call, so the single instance is built lazily and
    // only once.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FamilySetupViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final FamilySetupViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FamilySetupViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
