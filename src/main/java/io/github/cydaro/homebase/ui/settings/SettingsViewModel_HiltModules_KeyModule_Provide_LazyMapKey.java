/*
 * Key holder for KeyModule's entry: SettingsViewModel's fully qualified name, plus a field typed
 * to it.
 */
package io.github.cydaro.homebase.ui.settings;

public final class SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SettingsViewModel keepFieldType;

  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.settings.SettingsViewModel";
}
