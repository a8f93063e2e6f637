/*
 * Pairs the binds entry's map key, the view model's fully qualified name, with an unassigned field
 * of that view model type.
 */
package io.github.cydaro.homebase.ui.family;

public final class FamilySetupViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.family.FamilySetupViewModel";

  static FamilySetupViewModel keepFieldType;
}
