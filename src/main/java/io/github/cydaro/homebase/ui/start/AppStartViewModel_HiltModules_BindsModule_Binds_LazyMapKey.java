/*
 * Holds the fully qualified name that stands for AppStartViewModel as the BindsModule map key.
 */
package io.github.cydaro.homebase.ui.start;

public final class
    AppStartViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName =
      "io.github.cydaro.homebase.ui.start.AppStartViewModel";

  static AppStartViewModel keepFieldType;
}
