/*
 * Key holder for KeyModule's entry: SharingSettingsViewModel's fully qualified name, plus a field
 * typed to that class.
 */
package io.github.cydaro.homebase.ui.settings;

public final class SharingSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SharingSettingsViewModel keepFieldType;

  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.settings.SharingSettingsViewModel";
}
