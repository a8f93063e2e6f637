/*
 * Holds EventEditorViewModel's qualified name as the string key for the KeyModule map entry; the
 * unused field keeps the type referenced.
 */
package io.github.cydaro.homebase.ui.plan.calendar;

public final class EventEditorViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @SuppressWarnings("unused")
  static EventEditorViewModel keepFieldType;

  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.plan.calendar.EventEditorViewModel";
}
