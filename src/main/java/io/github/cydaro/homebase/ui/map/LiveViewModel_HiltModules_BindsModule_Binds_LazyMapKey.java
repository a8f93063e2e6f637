package io.github.cydaro.homebase.ui.map;

/**
 * A utility class to help query individual map keys for class LiveViewModel
 * for use specifically from LiveViewModel_HiltModules.BindsModule, not for general use.
 */
public final class LiveViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static LiveViewModel keepFieldType;

  /**
   * Must stay equal to LiveViewModel's fully qualified name if that class moves or is renamed.
   */
  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.map.LiveViewModel";
}
