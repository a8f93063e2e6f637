/*
 * Holds the fully qualified name that stands for TodayViewModel as the KeyModule key.
 */
package io.github.cydaro.homebase.ui.today;

public final class
    TodayViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName =
      "io.github.cydaro.homebase.ui.today.TodayViewModel";

  static TodayViewModel keepFieldType;
}
