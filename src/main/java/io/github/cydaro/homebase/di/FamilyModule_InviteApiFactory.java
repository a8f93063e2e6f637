/*
 * Supplies InviteApi by passing a Retrofit from its provider to FamilyModule.inviteApi. It shares
 * the Retrofit input with the FamilyApi factory, but each reads its own provider.
 */
package io.github.cydaro.homebase.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.invite.InviteApi;

import retrofit2.Retrofit;

public final class FamilyModule_InviteApiFactory implements Factory<InviteApi> {
  private final Provider<Retrofit> retrofitProvider;

  private FamilyModule_InviteApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public InviteApi get() {
    // Each get fetches Retrofit and calls inviteApi again.
    return inviteApi(retrofitProvider.get());
  }

  public static FamilyModule_InviteApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new FamilyModule_InviteApiFactory(retrofitProvider);
  }

  public static InviteApi inviteApi(Retrofit retrofit) {
    // Throws rather than returning null when the module method yields null.
    return Preconditions.checkNotNullFromProvides(FamilyModule.INSTANCE.inviteApi(retrofit));
  }
}
