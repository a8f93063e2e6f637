/*
 * Builds a join family view model from an invite repository and a pending invite, fetching each
 * from its provider anew on every get call. create wraps the two providers. newInstance is the
 * direct path when both objects are already in hand.
 */
package io.github.cydaro.homebase.ui.family;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.invite.InviteRepository;
import io.github.cydaro.homebase.data.invite.PendingInvite;

public final class JoinFamilyViewModel_Factory implements Factory<JoinFamilyViewModel> {
  private final Provider<InviteRepository> invitesProvider;

  private final Provider<PendingInvite> pendingProvider;

  private JoinFamilyViewModel_Factory(Provider<InviteRepository> invitesProvider,
      Provider<PendingInvite> pendingProvider) {
    this.invitesProvider = invitesProvider;
    this.pendingProvider = pendingProvider;
  }

  @Override
  public JoinFamilyViewModel get() {
    // The invites provider is read before the pending provider, matching the constructor's
    // argument order, so a caller swapping the order would get a type error.
    return newInstance(invitesProvider.get(), pendingProvider.get());
  }

  public static JoinFamilyViewModel_Factory create(Provider<InviteRepository> invitesProvider,
      Provider<PendingInvite> pendingProvider) {
    return new JoinFamilyViewModel_Factory(invitesProvider, pendingProvider);
  }

  public static JoinFamilyViewModel newInstance(InviteRepository invites, PendingInvite pending) {
    return new JoinFamilyViewModel(invites, pending);
  }
}
