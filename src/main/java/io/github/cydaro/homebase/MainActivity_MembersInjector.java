/*
 * Fills the dependency fields of an existing MainActivity object through Dagger's MembersInjector
 * contract. Eleven providers are handed to create and kept unused until injectMembers runs. That
 * call then fetches each value with get() and writes it into a MainActivity field through a static
 * inject method. Because the writes are direct field assignments, every target field must be
 * visible from this package.
 */
package io.github.cydaro.homebase;

import dagger.MembersInjector;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.auth.AuthRepository;
import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.invite.PendingInvite;
import io.github.cydaro.homebase.data.location.RealtimeClient;
import io.github.cydaro.homebase.data.location.SharingController;
import io.github.cydaro.homebase.data.location.SharingSettings;
import io.github.cydaro.homebase.data.places.PlacesRepository;
import io.github.cydaro.homebase.data.sos.SosRepository;
import io.github.cydaro.homebase.location.geofence.GeofenceSync;
import io.github.cydaro.homebase.ui.money.AmountPrivacy;
import io.github.cydaro.homebase.ui.nav.NavRequests;

/**
 * The provider fields never change after construction, so each injectMembers call reads the same
 * providers and calls get() again on each one.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<PendingInvite> pendingInviteProvider;

  private final Provider<AuthRepository> authRepoProvider;

  private final Provider<NavRequests> navRequestsProvider;

  private final Provider<RealtimeClient> realtimeProvider;

  private final Provider<SharingSettings> sharingSettingsProvider;

  private final Provider<SharingController> sharingControllerProvider;

  private final Provider<SosRepository> sosRepoProvider;

  /**
   * Here the field places receives a PlacesRepository, not a PlaceDao. Code moving between this
   * activity and the application object should not assume the same-named field has the same type.
   */
  private final Provider<PlacesRepository> placesProvider;

  private final Provider<GeofenceSync> geofencesProvider;

  private final Provider<FamilyRepository> familiesProvider;

  private final Provider<AmountPrivacy> amountPrivacyProvider;

  /**
   * The constructor is private, so instances come only from create. The eleven parameter types all
   * differ, so a reordered argument list fails to compile.
   */
  private MainActivity_MembersInjector(Provider<PendingInvite> pendingInviteProvider,
      Provider<AuthRepository> authRepoProvider, Provider<NavRequests> navRequestsProvider,
      Provider<RealtimeClient> realtimeProvider, Provider<SharingSettings> sharingSettingsProvider,
      Provider<SharingController> sharingControllerProvider,
      Provider<SosRepository> sosRepoProvider, Provider<PlacesRepository> placesProvider,
      Provider<GeofenceSync> geofencesProvider, Provider<FamilyRepository> familiesProvider,
      Provider<AmountPrivacy> amountPrivacyProvider) {
    // Only the references are stored. No dependency is created until injectMembers calls get().
    this.pendingInviteProvider = pendingInviteProvider;
    this.authRepoProvider = authRepoProvider;
    this.navRequestsProvider = navRequestsProvider;
    this.realtimeProvider = realtimeProvider;
    this.sharingSettingsProvider = sharingSettingsProvider;
    this.sharingControllerProvider = sharingControllerProvider;
    this.sosRepoProvider = sosRepoProvider;
    this.placesProvider = placesProvider;
    this.geofencesProvider = geofencesProvider;
    this.familiesProvider = familiesProvider;
    this.amountPrivacyProvider = amountPrivacyProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectPendingInvite(instance, pendingInviteProvider.get());
    injectAuthRepo(instance, authRepoProvider.get());
    injectNavRequests(instance, navRequestsProvider.get());
    injectRealtime(instance, realtimeProvider.get());
    // Both SharingSettings and SharingController are injected, each from its own provider, into
    // the separate fields sharingSettings and sharingController.
    injectSharingSettings(instance, sharingSettingsProvider.get());
    injectSharingController(instance, sharingControllerProvider.get());
    injectSosRepo(instance, sosRepoProvider.get());
    injectPlaces(instance, placesProvider.get());
    injectGeofences(instance, geofencesProvider.get());
    injectFamilies(instance, familiesProvider.get());
    injectAmountPrivacy(instance, amountPrivacyProvider.get());
  }

  /**
   * This public factory forwards the providers to the private constructor in the same order.
   */
  public static MembersInjector<MainActivity> create(
      Provider<PendingInvite> pendingInviteProvider, Provider<AuthRepository> authRepoProvider,
      Provider<NavRequests> navRequestsProvider, Provider<RealtimeClient> realtimeProvider,
      Provider<SharingSettings> sharingSettingsProvider,
      Provider<SharingController> sharingControllerProvider, Provider<SosRepository> sosRepoProvider,
      Provider<PlacesRepository> placesProvider, Provider<GeofenceSync> geofencesProvider,
      Provider<FamilyRepository> familiesProvider,
      Provider<AmountPrivacy> amountPrivacyProvider) {
    return new MainActivity_MembersInjector(pendingInviteProvider, authRepoProvider, navRequestsProvider, realtimeProvider, sharingSettingsProvider, sharingControllerProvider, sosRepoProvider, placesProvider, geofencesProvider, familiesProvider, amountPrivacyProvider);
  }

  /**
   * Each static method writes one field with no null check. It can be called on its own to set a
   * single field without a provider.
   */
  public static void injectPendingInvite(MainActivity instance, PendingInvite pendingInvite) {
    instance.pendingInvite = pendingInvite;
  }

  public static void injectAuthRepo(MainActivity instance, AuthRepository authRepo) {
    instance.authRepo = authRepo;
  }

  public static void injectNavRequests(MainActivity instance, NavRequests navRequests) {
    instance.navRequests = navRequests;
  }

  public static void injectRealtime(MainActivity instance, RealtimeClient realtime) {
    instance.realtime = realtime;
  }

  public static void injectSharingSettings(MainActivity instance, SharingSettings sharingSettings) {
    instance.sharingSettings = sharingSettings;
  }

  public static void injectSharingController(MainActivity instance,
      SharingController sharingController) {
    instance.sharingController = sharingController;
  }

  public static void injectSosRepo(MainActivity instance, SosRepository sosRepo) {
    instance.sosRepo = sosRepo;
  }

  public static void injectPlaces(MainActivity instance, PlacesRepository places) {
    instance.places = places;
  }

  public static void injectGeofences(MainActivity instance, GeofenceSync geofences) {
    instance.geofences = geofences;
  }

  public static void injectFamilies(MainActivity instance, FamilyRepository families) {
    instance.families = families;
  }

  /**
   * This is the last assignment in the injectMembers sequence, so amountPrivacy is the final field
   * to be set on MainActivity.
   */
  public static void injectAmountPrivacy(MainActivity instance, AmountPrivacy amountPrivacy) {
    instance.amountPrivacy = amountPrivacy;
  }
}
