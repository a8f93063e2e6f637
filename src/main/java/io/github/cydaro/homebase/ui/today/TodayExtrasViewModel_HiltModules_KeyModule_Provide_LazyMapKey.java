/*
 * Holds the fully qualified name that stands for TodayExtrasViewModel as the KeyModule map key.
 */
package io.github.cydaro.homebase.ui.today;

public final class
    TodayExtrasViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName =
      "io.github.cydaro.homebase.ui.today.TodayExtrasViewModel";

  static TodayExtrasViewModel keepFieldType;
}
