/*
 * Holds FamilyManageViewModel's name as the KeyModule map key, while the typed field keeps the
 * class referenced.
 */
package io.github.cydaro.homebase.ui.settings;

public final class FamilyManageViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static FamilyManageViewModel keepFieldType;

  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.settings.FamilyManageViewModel";
}
