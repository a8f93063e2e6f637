/*
 * Stores CalendarViewModel's qualified name as the BindsModule map key string; the unused field
 * keeps a typed reference to the class.
 */
package io.github.cydaro.homebase.ui.plan.calendar;

public final class CalendarViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("unused")
  static CalendarViewModel keepFieldType;

  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.plan.calendar.CalendarViewModel";
}
