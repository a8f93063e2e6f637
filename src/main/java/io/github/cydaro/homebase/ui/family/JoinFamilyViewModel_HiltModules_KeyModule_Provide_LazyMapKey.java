/*
 * Pairs the key entry's map key, the view model's full name, with an unassigned field of its type.
 */
package io.github.cydaro.homebase.ui.family;

public final class JoinFamilyViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.family.JoinFamilyViewModel";

  static JoinFamilyViewModel keepFieldType;
}
