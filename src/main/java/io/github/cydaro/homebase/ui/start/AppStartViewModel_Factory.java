/*
 * Builds AppStartViewModel objects on demand for the injector. The factory keeps one Provider per
 * constructor argument. Each get() asks all six providers for a value and hands the results to
 * newInstance, which calls the constructor. Instances come only from create, because the
 * constructor is private.
 */
package io.github.cydaro.homebase.ui.start;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.auth.AuthRepository;
import io.github.cydaro.homebase.data.auth.RemovalNotices;
import io.github.cydaro.homebase.data.auth.Session;
import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.ping.PingRepository;
import io.github.cydaro.homebase.push.PushTokenRegistrar;

public final class AppStartViewModel_Factory implements Factory<AppStartViewModel> {
  private final Provider<PingRepository> pingProvider;

  private final Provider<Session> sessionProvider;

  private final Provider<AuthRepository> authProvider;

  private final Provider<PushTokenRegistrar> pushProvider;

  private final Provider<FamilyRepository> familiesProvider;

  private final Provider<RemovalNotices> noticesProvider;

  /**
   * Only stores the providers and resolves nothing yet. A provider that throws does so when get()
   * runs, not here.
   */
  private AppStartViewModel_Factory(Provider<PingRepository> pingProvider,
      Provider<Session> sessionProvider, Provider<AuthRepository> authProvider,
      Provider<PushTokenRegistrar> pushProvider, Provider<FamilyRepository> familiesProvider,
      Provider<RemovalNotices> noticesProvider) {
    this.pingProvider = pingProvider;
    this.sessionProvider = sessionProvider;
    this.authProvider = authProvider;
    this.pushProvider = pushProvider;
    this.familiesProvider = familiesProvider;
    this.noticesProvider = noticesProvider;
  }

  @Override
  public AppStartViewModel get() {
    // Providers are read in constructor order: ping, session, auth, push, families, notices. Every
    // call returns a new view model, while whether its dependencies are shared depends on each
    // provider.
    return newInstance(pingProvider.get(), sessionProvider.get(), authProvider.get(), pushProvider.get(), familiesProvider.get(), noticesProvider.get());
  }

  public static AppStartViewModel_Factory create(Provider<PingRepository> pingProvider,
      Provider<Session> sessionProvider, Provider<AuthRepository> authProvider,
      Provider<PushTokenRegistrar> pushProvider, Provider<FamilyRepository> familiesProvider,
      Provider<RemovalNotices> noticesProvider) {
    return new AppStartViewModel_Factory(pingProvider, sessionProvider, authProvider, pushProvider, familiesProvider, noticesProvider);
  }

  /**
   * Static, so a caller holding already-resolved objects can build the view model without any
   * provider.
   */
  public static AppStartViewModel newInstance(PingRepository ping, Session session,
      AuthRepository auth, PushTokenRegistrar push, FamilyRepository families,
      RemovalNotices notices) {
    return new AppStartViewModel(ping, session, auth, push, families, notices);
  }
}
