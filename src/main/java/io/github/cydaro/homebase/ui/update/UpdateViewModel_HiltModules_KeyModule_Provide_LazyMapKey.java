package io.github.cydaro.homebase.ui.update;

public final class UpdateViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Holds the class key of the lazy map binding by name.
  static UpdateViewModel keepFieldType;

  /**
   * Must match the BindsModule key name so both map entries line up.
   */
  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.update.UpdateViewModel";
}
