package io.github.cydaro.homebase.ui.update;

public final class UpdateViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Holds the class key of the lazy map binding by name.
  static UpdateViewModel keepFieldType;

  /**
   * Must equal UpdateViewModel's fully qualified name, or lookups by this key miss.
   */
  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.update.UpdateViewModel";
}
