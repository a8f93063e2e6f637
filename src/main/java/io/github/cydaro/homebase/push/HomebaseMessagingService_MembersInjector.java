/*
 * Fills the ten dependency fields of a HomebaseMessagingService: the push token registrar,
 * session, family events, sharing settings and controller, places, activity, geofence sync, SOS
 * and lists. create stores one provider per field without calling any of them. injectMembers later
 * asks each provider once, in field order, and hands the value to a public static setter that
 * assigns the field directly. Because of those direct writes, the target fields must be accessible
 * from this package.
 */
package io.github.cydaro.homebase.push;

import dagger.MembersInjector;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.auth.Session;
import io.github.cydaro.homebase.data.family.FamilyEvents;
import io.github.cydaro.homebase.data.location.SharingController;
import io.github.cydaro.homebase.data.location.SharingSettings;
import io.github.cydaro.homebase.data.places.ActivityRepository;
import io.github.cydaro.homebase.data.places.PlacesRepository;
import io.github.cydaro.homebase.data.plan.ListRepository;
import io.github.cydaro.homebase.data.sos.SosRepository;
import io.github.cydaro.homebase.location.geofence.GeofenceSync;

public final class HomebaseMessagingService_MembersInjector implements MembersInjector<HomebaseMessagingService> {
  /**
   * PushTokenRegistrar is in this same package, so unlike the other nine types it needs no import.
   */
  private final Provider<PushTokenRegistrar> registrarProvider;

  private final Provider<Session> sessionProvider;

  private final Provider<FamilyEvents> familyEventsProvider;

  private final Provider<SharingSettings> sharingSettingsProvider;

  private final Provider<SharingController> sharingControllerProvider;

  private final Provider<PlacesRepository> placesProvider;

  private final Provider<ActivityRepository> activityProvider;

  private final Provider<GeofenceSync> geofencesProvider;

  private final Provider<SosRepository> sosProvider;

  private final Provider<ListRepository> listsProvider;

  /**
   * Reachable only through create. It copies the ten providers into final fields, so an injector's
   * providers never change after construction.
   */
  private HomebaseMessagingService_MembersInjector(Provider<PushTokenRegistrar> registrarProvider,
      Provider<Session> sessionProvider, Provider<FamilyEvents> familyEventsProvider,
      Provider<SharingSettings> sharingSettingsProvider,
      Provider<SharingController> sharingControllerProvider,
      Provider<PlacesRepository> placesProvider, Provider<ActivityRepository> activityProvider,
      Provider<GeofenceSync> geofencesProvider, Provider<SosRepository> sosProvider,
      Provider<ListRepository> listsProvider) {
    this.registrarProvider = registrarProvider;
    this.sessionProvider = sessionProvider;
    this.familyEventsProvider = familyEventsProvider;
    this.sharingSettingsProvider = sharingSettingsProvider;
    this.sharingControllerProvider = sharingControllerProvider;
    this.placesProvider = placesProvider;
    this.activityProvider = activityProvider;
    this.geofencesProvider = geofencesProvider;
    this.sosProvider = sosProvider;
    this.listsProvider = listsProvider;
  }

  @Override
  public void injectMembers(HomebaseMessagingService instance) {
    // Each injection makes ten get() calls, so injecting two services makes twenty. Whether any of
    // them returns a shared object is up to that provider.
    injectRegistrar(instance, registrarProvider.get());
    injectSession(instance, sessionProvider.get());
    injectFamilyEvents(instance, familyEventsProvider.get());
    injectSharingSettings(instance, sharingSettingsProvider.get());
    injectSharingController(instance, sharingControllerProvider.get());
    injectPlaces(instance, placesProvider.get());
    injectActivity(instance, activityProvider.get());
    injectGeofences(instance, geofencesProvider.get());
    injectSos(instance, sosProvider.get());
    injectLists(instance, listsProvider.get());
  }

  /**
   * Each parameter has its own Provider type, and Java generics are invariant, so swapping two
   * arguments fails to compile rather than filling the wrong fields.
   */
  public static MembersInjector<HomebaseMessagingService> create(
      Provider<PushTokenRegistrar> registrarProvider, Provider<Session> sessionProvider,
      Provider<FamilyEvents> familyEventsProvider,
      Provider<SharingSettings> sharingSettingsProvider,
      Provider<SharingController> sharingControllerProvider,
      Provider<PlacesRepository> placesProvider, Provider<ActivityRepository> activityProvider,
      Provider<GeofenceSync> geofencesProvider, Provider<SosRepository> sosProvider,
      Provider<ListRepository> listsProvider) {
    return new HomebaseMessagingService_MembersInjector(registrarProvider, sessionProvider, familyEventsProvider, sharingSettingsProvider, sharingControllerProvider, placesProvider, activityProvider, geofencesProvider, sosProvider, listsProvider);
  }

  public static void injectRegistrar(HomebaseMessagingService instance,
      PushTokenRegistrar registrar) {
    instance.registrar = registrar;
  }

  public static void injectSession(HomebaseMessagingService instance, Session session) {
    instance.session = session;
  }

  public static void injectFamilyEvents(HomebaseMessagingService instance,
      FamilyEvents familyEvents) {
    instance.familyEvents = familyEvents;
  }

  /**
   * sharingSettings and sharingController are two separate fields, each with its own setter and
   * its own provider.
   */
  public static void injectSharingSettings(HomebaseMessagingService instance,
      SharingSettings sharingSettings) {
    instance.sharingSettings = sharingSettings;
  }

  public static void injectSharingController(HomebaseMessagingService instance,
      SharingController sharingController) {
    instance.sharingController = sharingController;
  }

  public static void injectPlaces(HomebaseMessagingService instance, PlacesRepository places) {
    instance.places = places;
  }

  public static void injectActivity(HomebaseMessagingService instance,
      ActivityRepository activity) {
    instance.activity = activity;
  }

  /**
   * If geofencesProvider is backed directly by GeofenceSync_Factory, each injection gets a newly
   * built GeofenceSync.
   */
  public static void injectGeofences(HomebaseMessagingService instance, GeofenceSync geofences) {
    instance.geofences = geofences;
  }

  public static void injectSos(HomebaseMessagingService instance, SosRepository sos) {
    instance.sos = sos;
  }

  /**
   * This is the last field that injectMembers sets; any earlier value in lists is overwritten.
   */
  public static void injectLists(HomebaseMessagingService instance, ListRepository lists) {
    instance.lists = lists;
  }
}
