/*
 * Fills the dependency fields of an existing HomebaseApp object through Dagger's MembersInjector
 * contract. The object graph hands twenty Provider instances to create, which keeps them in final
 * fields without calling any of them. Each injectMembers call then asks every provider for a value
 * with get() and writes it into the matching HomebaseApp field through a static inject method.
 * Because those methods assign fields directly, every target field of HomebaseApp must be visible
 * from this package. Values are taken at injection time, not when the injector is built.
 */
package io.github.cydaro.homebase;

import dagger.MembersInjector;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.auth.LeftBehind;
import io.github.cydaro.homebase.data.auth.Session;
import io.github.cydaro.homebase.data.calendar.BusySync;
import io.github.cydaro.homebase.data.calendar.PhoneCalendarPrefs;
import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.location.HomebaseDatabase;
import io.github.cydaro.homebase.data.location.LocationsRepository;
import io.github.cydaro.homebase.data.location.RealtimeClient;
import io.github.cydaro.homebase.data.location.SharingController;
import io.github.cydaro.homebase.data.money.MoneyRepository;
import io.github.cydaro.homebase.data.offline.OfflineCache;
import io.github.cydaro.homebase.data.places.ActivityRepository;
import io.github.cydaro.homebase.data.places.PendingPlaceEventDao;
import io.github.cydaro.homebase.data.places.PlaceDao;
import io.github.cydaro.homebase.data.places.PlacesRepository;
import io.github.cydaro.homebase.data.plan.EventRepository;
import io.github.cydaro.homebase.data.plan.ListOutbox;
import io.github.cydaro.homebase.data.plan.ListRepository;
import io.github.cydaro.homebase.data.plan.PrepareMemory;

import okhttp3.OkHttpClient;

/**
 * The provider fields are set once in the constructor and are only read afterwards, so one
 * injector can serve repeated injectMembers calls. Each call fetches fresh results from get().
 */
public final class HomebaseApp_MembersInjector implements MembersInjector<HomebaseApp> {
  /**
   * Each provider below maps to exactly one HomebaseApp field, named after the provider without
   * its suffix. Each of the twenty has a different type, so no two can be confused.
   */
  private final Provider<Session> sessionProvider;

  private final Provider<SharingController> sharingProvider;

  /**
   * This provider supplies the PlaceDao for the field places. The PlacesRepository goes to the
   * separate field placesRepo through placesRepoProvider.
   */
  private final Provider<PlaceDao> placesProvider;

  private final Provider<PendingPlaceEventDao> placeEventsProvider;

  private final Provider<ActivityRepository> activityProvider;

  private final Provider<ListOutbox> listOutboxProvider;

  private final Provider<ListRepository> listsProvider;

  private final Provider<EventRepository> eventsProvider;

  private final Provider<LocationsRepository> locationsProvider;

  private final Provider<MoneyRepository> moneyProvider;

  private final Provider<PrepareMemory> prepareMemoryProvider;

  private final Provider<OkHttpClient> httpProvider;

  private final Provider<HomebaseDatabase> databaseProvider;

  private final Provider<RealtimeClient> realtimeProvider;

  private final Provider<FamilyRepository> familiesProvider;

  private final Provider<LeftBehind> leftBehindProvider;

  private final Provider<OfflineCache> offlineProvider;

  private final Provider<PlacesRepository> placesRepoProvider;

  private final Provider<BusySync> busySyncProvider;

  private final Provider<PhoneCalendarPrefs> phoneCalendarPrefsProvider;

  /**
   * The constructor is private, so instances come only from create. All twenty parameter types
   * differ, so passing providers in the wrong order fails to compile rather than cross-wiring
   * fields.
   */
  private HomebaseApp_MembersInjector(Provider<Session> sessionProvider,
      Provider<SharingController> sharingProvider, Provider<PlaceDao> placesProvider,
      Provider<PendingPlaceEventDao> placeEventsProvider, Provider<ActivityRepository> activityProvider,
      Provider<ListOutbox> listOutboxProvider, Provider<ListRepository> listsProvider,
      Provider<EventRepository> eventsProvider, Provider<LocationsRepository> locationsProvider,
      Provider<MoneyRepository> moneyProvider, Provider<PrepareMemory> prepareMemoryProvider,
      Provider<OkHttpClient> httpProvider, Provider<HomebaseDatabase> databaseProvider,
      Provider<RealtimeClient> realtimeProvider, Provider<FamilyRepository> familiesProvider,
      Provider<LeftBehind> leftBehindProvider, Provider<OfflineCache> offlineProvider,
      Provider<PlacesRepository> placesRepoProvider, Provider<BusySync> busySyncProvider,
      Provider<PhoneCalendarPrefs> phoneCalendarPrefsProvider) {
    // These lines only store references. No get() runs here, so building the injector creates none
    // of the dependencies.
    this.sessionProvider = sessionProvider;
    this.sharingProvider = sharingProvider;
    this.placesProvider = placesProvider;
    this.placeEventsProvider = placeEventsProvider;
    this.activityProvider = activityProvider;
    this.listOutboxProvider = listOutboxProvider;
    this.listsProvider = listsProvider;
    this.eventsProvider = eventsProvider;
    this.locationsProvider = locationsProvider;
    this.moneyProvider = moneyProvider;
    this.prepareMemoryProvider = prepareMemoryProvider;
    this.httpProvider = httpProvider;
    this.databaseProvider = databaseProvider;
    this.realtimeProvider = realtimeProvider;
    this.familiesProvider = familiesProvider;
    this.leftBehindProvider = leftBehindProvider;
    this.offlineProvider = offlineProvider;
    this.placesRepoProvider = placesRepoProvider;
    this.busySyncProvider = busySyncProvider;
    this.phoneCalendarPrefsProvider = phoneCalendarPrefsProvider;
  }

  @Override
  public void injectMembers(HomebaseApp instance) {
    injectSession(instance, sessionProvider.get());
    injectSharing(instance, sharingProvider.get());
    injectPlaces(instance, placesProvider.get());
    injectPlaceEvents(instance, placeEventsProvider.get());
    injectActivity(instance, activityProvider.get());
    injectListOutbox(instance, listOutboxProvider.get());
    injectLists(instance, listsProvider.get());
    injectEvents(instance, eventsProvider.get());
    injectLocations(instance, locationsProvider.get());
    injectMoney(instance, moneyProvider.get());
    injectPrepareMemory(instance, prepareMemoryProvider.get());
    // The OkHttpClient is obtained in the same sequence as the repositories. Its position here
    // decides when its provider runs relative to the others.
    injectHttp(instance, httpProvider.get());
    injectDatabase(instance, databaseProvider.get());
    injectRealtime(instance, realtimeProvider.get());
    injectFamilies(instance, familiesProvider.get());
    injectLeftBehind(instance, leftBehindProvider.get());
    injectOffline(instance, offlineProvider.get());
    // This writes placesRepo, which is a separate field from places. Both are filled, so
    // HomebaseApp ends up holding both the PlaceDao and the PlacesRepository.
    injectPlacesRepo(instance, placesRepoProvider.get());
    injectBusySync(instance, busySyncProvider.get());
    injectPhoneCalendarPrefs(instance, phoneCalendarPrefsProvider.get());
  }

  /**
   * This is the public way to get an injector. It passes the providers to the constructor
   * unchanged and in the same order, so the create signature and the constructor signature must
   * stay in step.
   */
  public static MembersInjector<HomebaseApp> create(Provider<Session> sessionProvider,
      Provider<SharingController> sharingProvider, Provider<PlaceDao> placesProvider,
      Provider<PendingPlaceEventDao> placeEventsProvider,
      Provider<ActivityRepository> activityProvider, Provider<ListOutbox> listOutboxProvider,
      Provider<ListRepository> listsProvider, Provider<EventRepository> eventsProvider,
      Provider<LocationsRepository> locationsProvider, Provider<MoneyRepository> moneyProvider,
      Provider<PrepareMemory> prepareMemoryProvider, Provider<OkHttpClient> httpProvider,
      Provider<HomebaseDatabase> databaseProvider, Provider<RealtimeClient> realtimeProvider,
      Provider<FamilyRepository> familiesProvider, Provider<LeftBehind> leftBehindProvider,
      Provider<OfflineCache> offlineProvider, Provider<PlacesRepository> placesRepoProvider,
      Provider<BusySync> busySyncProvider, Provider<PhoneCalendarPrefs> phoneCalendarPrefsProvider) {
    return new HomebaseApp_MembersInjector(sessionProvider, sharingProvider, placesProvider, placeEventsProvider, activityProvider, listOutboxProvider, listsProvider, eventsProvider, locationsProvider, moneyProvider, prepareMemoryProvider, httpProvider, databaseProvider, realtimeProvider, familiesProvider, leftBehindProvider, offlineProvider, placesRepoProvider, busySyncProvider, phoneCalendarPrefsProvider);
  }

  /**
   * Each static inject method assigns exactly one field with no checks. A null argument is stored
   * as is. The methods can also be called on their own to set a single field without going through
   * any provider.
   */
  public static void injectSession(HomebaseApp instance, Session session) {
    instance.session = session;
  }

  public static void injectSharing(HomebaseApp instance, SharingController sharing) {
    instance.sharing = sharing;
  }

  public static void injectPlaces(HomebaseApp instance, PlaceDao places) {
    instance.places = places;
  }

  public static void injectPlaceEvents(HomebaseApp instance, PendingPlaceEventDao placeEvents) {
    instance.placeEvents = placeEvents;
  }

  public static void injectActivity(HomebaseApp instance, ActivityRepository activity) {
    instance.activity = activity;
  }

  public static void injectListOutbox(HomebaseApp instance, ListOutbox listOutbox) {
    instance.listOutbox = listOutbox;
  }

  public static void injectLists(HomebaseApp instance, ListRepository lists) {
    instance.lists = lists;
  }

  public static void injectEvents(HomebaseApp instance, EventRepository events) {
    instance.events = events;
  }

  public static void injectLocations(HomebaseApp instance, LocationsRepository locations) {
    instance.locations = locations;
  }

  public static void injectMoney(HomebaseApp instance, MoneyRepository money) {
    instance.money = money;
  }

  public static void injectPrepareMemory(HomebaseApp instance, PrepareMemory prepareMemory) {
    instance.prepareMemory = prepareMemory;
  }

  public static void injectHttp(HomebaseApp instance, OkHttpClient http) {
    instance.http = http;
  }

  public static void injectDatabase(HomebaseApp instance, HomebaseDatabase database) {
    instance.database = database;
  }

  public static void injectRealtime(HomebaseApp instance, RealtimeClient realtime) {
    instance.realtime = realtime;
  }

  public static void injectFamilies(HomebaseApp instance, FamilyRepository families) {
    instance.families = families;
  }

  public static void injectLeftBehind(HomebaseApp instance, LeftBehind leftBehind) {
    instance.leftBehind = leftBehind;
  }

  public static void injectOffline(HomebaseApp instance, OfflineCache offline) {
    instance.offline = offline;
  }

  public static void injectPlacesRepo(HomebaseApp instance, PlacesRepository placesRepo) {
    instance.placesRepo = placesRepo;
  }

  /**
   * This method and injectPhoneCalendarPrefs below are the last two steps of injectMembers. The
   * calendar fields are therefore set only after every other field of HomebaseApp.
   */
  public static void injectBusySync(HomebaseApp instance, BusySync busySync) {
    instance.busySync = busySync;
  }

  public static void injectPhoneCalendarPrefs(HomebaseApp instance,
      PhoneCalendarPrefs phoneCalendarPrefs) {
    instance.phoneCalendarPrefs = phoneCalendarPrefs;
  }
}
