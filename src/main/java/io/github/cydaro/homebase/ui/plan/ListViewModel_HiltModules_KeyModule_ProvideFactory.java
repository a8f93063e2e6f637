/*
 * Serves KeyModule's true flag through the Factory interface; get boxes the primitive that provide
 * forwards from KeyModule.
 */
package io.github.cydaro.homebase.ui.plan;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ListViewModel_HiltModules.KeyModule.provide();
  }

  // Builds the single INSTANCE only when create first touches this holder, relying on class
  // initialization for thread safety.
  private static final class InstanceHolder {
    static final ListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
