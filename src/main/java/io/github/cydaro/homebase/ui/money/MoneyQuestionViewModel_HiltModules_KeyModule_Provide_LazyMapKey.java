/*
 * Stores the MoneyQuestionViewModel class name and a typed field for the KeyModule entry's lazy
 * class key.
 */
package io.github.cydaro.homebase.ui.money;

public final class MoneyQuestionViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.money.MoneyQuestionViewModel";

  static MoneyQuestionViewModel keepFieldType;
}
