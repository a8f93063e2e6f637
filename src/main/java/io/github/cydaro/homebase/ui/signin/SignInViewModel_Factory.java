/*
 * Builds a SignInViewModel from two providers, one for the Google sign-in client and one for the
 * auth repository. create stores the providers without calling them. Each get asks both providers,
 * the Google client first, and passes the values to newInstance, which calls the constructor
 * directly.
 */
package io.github.cydaro.homebase.ui.signin;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.auth.AuthRepository;
import io.github.cydaro.homebase.data.auth.GoogleSignInClient;

public final class SignInViewModel_Factory implements Factory<SignInViewModel> {
  private final Provider<GoogleSignInClient> googleProvider;

  private final Provider<AuthRepository> authProvider;

  private SignInViewModel_Factory(Provider<GoogleSignInClient> googleProvider,
      Provider<AuthRepository> authProvider) {
    this.googleProvider = googleProvider;
    this.authProvider = authProvider;
  }

  @Override
  public SignInViewModel get() {
    return newInstance(googleProvider.get(), authProvider.get());
  }

  public static SignInViewModel_Factory create(Provider<GoogleSignInClient> googleProvider,
      Provider<AuthRepository> authProvider) {
    return new SignInViewModel_Factory(googleProvider, authProvider);
  }

  public static SignInViewModel newInstance(GoogleSignInClient google, AuthRepository auth) {
    return new SignInViewModel(google, auth);
  }
}
