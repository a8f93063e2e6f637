/*
 * Keeps PlanViewModel's qualified name as the string key for the KeyModule map entry, plus a typed
 * field reference.
 */
package io.github.cydaro.homebase.ui.plan;

public final class PlanViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @SuppressWarnings("unused")
  static PlanViewModel keepFieldType;

  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.plan.PlanViewModel";
}
