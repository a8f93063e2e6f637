/*
 * Pairs InviteViewModel's fully qualified name as a string with a static field typed to that
 * class.
 */
package io.github.cydaro.homebase.ui.settings;

public final class InviteViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static InviteViewModel keepFieldType;

  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.settings.InviteViewModel";
}
