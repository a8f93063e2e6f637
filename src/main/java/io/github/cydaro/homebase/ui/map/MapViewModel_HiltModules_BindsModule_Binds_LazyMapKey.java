package io.github.cydaro.homebase.ui.map;

/**
 * A utility class to help query individual map keys for class MapViewModel
 * for use specifically from MapViewModel_HiltModules.BindsModule, not for general use.
 */
public final class MapViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MapViewModel keepFieldType;

  /**
   * Must stay equal to MapViewModel's fully qualified name if that class moves or is renamed.
   */
  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.map.MapViewModel";
}
