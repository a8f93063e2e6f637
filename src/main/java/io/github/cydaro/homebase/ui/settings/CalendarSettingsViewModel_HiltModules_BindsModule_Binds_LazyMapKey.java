/*
 * Gives CalendarSettingsViewModel's name as a string map key, while the typed field keeps the
 * class referenced.
 */
package io.github.cydaro.homebase.ui.settings;

public final class CalendarSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static CalendarSettingsViewModel keepFieldType;

  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.settings.CalendarSettingsViewModel";
}
