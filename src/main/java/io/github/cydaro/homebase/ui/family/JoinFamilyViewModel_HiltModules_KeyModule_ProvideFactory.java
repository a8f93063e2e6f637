/*
 * Supplies the true marker for the join family key as a Factory, sharing one stateless instance.
 */
package io.github.cydaro.homebase.ui.family;

import dagger.internal.Factory;

public final class JoinFamilyViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static JoinFamilyViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // InstanceHolder initializes on the first call, so the single instance is built lazily and
    // only once.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return JoinFamilyViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final JoinFamilyViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new JoinFamilyViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
