/*
 * Pairs the ShopsViewModel class name, as text, with a static field of that type.
 */
package io.github.cydaro.homebase.ui.money;

public final class ShopsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ShopsViewModel keepFieldType;

  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.money.ShopsViewModel";

}
