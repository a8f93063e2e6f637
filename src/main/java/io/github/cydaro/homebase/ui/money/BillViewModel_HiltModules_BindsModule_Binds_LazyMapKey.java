package io.github.cydaro.homebase.ui.money;

/**
 * A utility class to help query individual map keys for class BillViewModel
 * for use specifically from BillViewModel_HiltModules.BindsModule, not for general use.
 */
public final class BillViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static BillViewModel keepFieldType;

  /**
   * Must stay equal to BillViewModel's fully qualified name if that class moves or is renamed.
   */
  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.money.BillViewModel";
}
