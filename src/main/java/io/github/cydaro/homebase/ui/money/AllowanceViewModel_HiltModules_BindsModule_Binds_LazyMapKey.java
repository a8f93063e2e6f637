package io.github.cydaro.homebase.ui.money;

/**
 * A utility class to help query individual map keys for class AllowanceViewModel
 * for use specifically from AllowanceViewModel_HiltModules.BindsModule, not for general use.
 */
public final class AllowanceViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AllowanceViewModel keepFieldType;

  /**
   * Must stay equal to AllowanceViewModel's fully qualified name if that class moves or is
   * renamed.
   */
  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.money.AllowanceViewModel";
}
