/*
 * Exposes KeyModule.provide through a Dagger Factory of Boolean; get boxes the constant true and
 * takes no dependencies.
 */
package io.github.cydaro.homebase.ui.money;

import dagger.internal.Factory;

public final class MoneyQuestionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MoneyQuestionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // A single stateless instance is shared, built on first access through the holder class.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MoneyQuestionViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final MoneyQuestionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MoneyQuestionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
