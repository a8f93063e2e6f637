/*
 * Records OnboardingViewModel's fully qualified class name for the lazily resolved BindsModule map
 * key.
 */
package io.github.cydaro.homebase.ui.onboarding;

public final class OnboardingViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static OnboardingViewModel keepFieldType;

  public static String lazyClassKeyName =
      "io.github.cydaro.homebase.ui.onboarding.OnboardingViewModel";
}
