/*
 * Pairs the SpendEditViewModel class name, as text, with a static field of that type.
 */
package io.github.cydaro.homebase.ui.money;

public final class SpendEditViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SpendEditViewModel keepFieldType;

  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.money.SpendEditViewModel";

}
