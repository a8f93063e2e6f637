/*
 * Pairs the QuickAddViewModel class name, as text, with a static field of that type.
 */
package io.github.cydaro.homebase.ui.money;

public final class QuickAddViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static QuickAddViewModel keepFieldType;

  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.money.QuickAddViewModel";

}
