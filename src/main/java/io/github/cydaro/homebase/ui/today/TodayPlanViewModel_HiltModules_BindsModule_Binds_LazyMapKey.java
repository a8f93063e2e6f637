/*
 * Holds the fully qualified name that stands for TodayPlanViewModel as the BindsModule map key.
 */
package io.github.cydaro.homebase.ui.today;

public final class
    TodayPlanViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName =
      "io.github.cydaro.homebase.ui.today.TodayPlanViewModel";

  static TodayPlanViewModel keepFieldType;
}
