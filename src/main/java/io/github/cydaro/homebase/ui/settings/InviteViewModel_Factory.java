/*
 * Builds an InviteViewModel from the invite repository. create() stores the repository's provider,
 * and each get() fetches a repository and passes it through newInstance to the constructor.
 */
package io.github.cydaro.homebase.ui.settings;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.invite.InviteRepository;

public final class InviteViewModel_Factory implements Factory<InviteViewModel> {
  private final Provider<InviteRepository> invitesProvider;

  private InviteViewModel_Factory(Provider<InviteRepository> invitesProvider) {
    this.invitesProvider = invitesProvider;
  }

  @Override
  public InviteViewModel get() {
    // Builds a new InviteViewModel every time. The repository it receives is whatever the provider
    // returns for this call.
    return newInstance(invitesProvider.get());
  }

  public static InviteViewModel_Factory create(Provider<InviteRepository> invitesProvider) {
    return new InviteViewModel_Factory(invitesProvider);
  }

  public static InviteViewModel newInstance(InviteRepository invites) {
    return new InviteViewModel(invites);
  }
}
