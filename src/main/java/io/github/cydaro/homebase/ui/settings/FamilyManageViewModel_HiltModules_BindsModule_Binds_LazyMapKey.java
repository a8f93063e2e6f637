/*
 * Gives FamilyManageViewModel's name as a string map key, while the typed field keeps the class
 * referenced.
 */
package io.github.cydaro.homebase.ui.settings;

public final class FamilyManageViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static FamilyManageViewModel keepFieldType;

  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.settings.FamilyManageViewModel";
}
