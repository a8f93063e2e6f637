/*
 * Key holder for BindsModule's entry: SignInViewModel's fully qualified name, plus a field typed
 * to it.
 */
package io.github.cydaro.homebase.ui.signin;

public final class SignInViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SignInViewModel keepFieldType;

  public static String lazyClassKeyName = "io.github.cydaro.homebase.ui.signin.SignInViewModel";
}
