/*
 * Gives InviteViewModel's name as a string map key, while the typed field keeps the class
 * referenced.
 */
package io.github.cydaro.homebase.ui.settings;

public final class InviteViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static InviteViewModel keepFieldType;

  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.settings.InviteViewModel";
}
