/*
 * Holds CalendarSettingsViewModel's name as the KeyModule map key, while the typed field keeps the
 * class referenced.
 */
package io.github.cydaro.homebase.ui.settings;

public final class CalendarSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static CalendarSettingsViewModel keepFieldType;

  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.settings.CalendarSettingsViewModel";
}
