/*
 * Holds ListViewModel's fully qualified name as the KeyModule map key; the unused field keeps the
 * type referenced.
 */
package io.github.cydaro.homebase.ui.plan;

public final class ListViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @SuppressWarnings("unused")
  static ListViewModel keepFieldType;

  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.plan.ListViewModel";
}
