/*
 * Pairs the VisitViewModel class name, as text, with a static field of that type.
 */
package io.github.cydaro.homebase.ui.money;

public final class VisitViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static VisitViewModel keepFieldType;

  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.money.VisitViewModel";

}
