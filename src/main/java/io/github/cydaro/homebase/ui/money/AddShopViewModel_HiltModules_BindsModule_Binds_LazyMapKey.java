package io.github.cydaro.homebase.ui.money;

/**
 * A utility class to help query individual map keys for class AddShopViewModel
 * for use specifically from AddShopViewModel_HiltModules.BindsModule, not for general use.
 */
public final class AddShopViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AddShopViewModel keepFieldType;

  /**
   * Must stay equal to AddShopViewModel's fully qualified name if that class moves or is renamed.
   */
  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.money.AddShopViewModel";
}
