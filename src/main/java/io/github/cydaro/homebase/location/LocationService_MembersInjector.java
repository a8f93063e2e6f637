/*
 * Fills the eight dependency fields of a LocationService: settings, the outbox DAO, the uploaders,
 * the API, sharing control, families and SOS. create stores one provider per field. injectMembers
 * asks each provider for a value once and passes it to its public static setter, which assigns the
 * field with no check, so a null from a provider is stored as null. Because the setters write the
 * fields directly, those fields in LocationService cannot be private.
 */
package io.github.cydaro.homebase.location;

import dagger.MembersInjector;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.location.LocationApi;
import io.github.cydaro.homebase.data.location.LocationUploader;
import io.github.cydaro.homebase.data.location.PendingPointDao;
import io.github.cydaro.homebase.data.location.SharingController;
import io.github.cydaro.homebase.data.location.SharingSettings;
import io.github.cydaro.homebase.data.places.PlaceEventUploader;
import io.github.cydaro.homebase.data.sos.SosRepository;

public final class LocationService_MembersInjector implements MembersInjector<LocationService> {
  private final Provider<SharingSettings> settingsProvider;

  private final Provider<PendingPointDao> outboxProvider;

  private final Provider<LocationUploader> uploaderProvider;

  private final Provider<LocationApi> apiProvider;

  private final Provider<SharingController> sharingProvider;

  private final Provider<FamilyRepository> familiesProvider;

  private final Provider<PlaceEventUploader> placeEventsProvider;

  private final Provider<SosRepository> sosRepoProvider;

  /**
   * Keeps the providers without calling them. No value is fetched until injectMembers runs, so
   * building the injector does not build any dependency.
   */
  private LocationService_MembersInjector(Provider<SharingSettings> settingsProvider,
      Provider<PendingPointDao> outboxProvider, Provider<LocationUploader> uploaderProvider,
      Provider<LocationApi> apiProvider, Provider<SharingController> sharingProvider,
      Provider<FamilyRepository> familiesProvider,
      Provider<PlaceEventUploader> placeEventsProvider, Provider<SosRepository> sosRepoProvider) {
    this.settingsProvider = settingsProvider;
    this.outboxProvider = outboxProvider;
    this.uploaderProvider = uploaderProvider;
    this.apiProvider = apiProvider;
    this.sharingProvider = sharingProvider;
    this.familiesProvider = familiesProvider;
    this.placeEventsProvider = placeEventsProvider;
    this.sosRepoProvider = sosRepoProvider;
  }

  @Override
  public void injectMembers(LocationService instance) {
    // Each injected service costs eight get() calls, one per provider, made in the order the
    // fields are declared.
    injectSettings(instance, settingsProvider.get());
    injectOutbox(instance, outboxProvider.get());
    injectUploader(instance, uploaderProvider.get());
    injectApi(instance, apiProvider.get());
    injectSharing(instance, sharingProvider.get());
    injectFamilies(instance, familiesProvider.get());
    injectPlaceEvents(instance, placeEventsProvider.get());
    injectSosRepo(instance, sosRepoProvider.get());
  }

  /**
   * Arguments are positional, but each has a distinct Provider type and Java generics are
   * invariant, so passing two of them in swapped order fails to compile.
   */
  public static MembersInjector<LocationService> create(Provider<SharingSettings> settingsProvider,
      Provider<PendingPointDao> outboxProvider, Provider<LocationUploader> uploaderProvider,
      Provider<LocationApi> apiProvider, Provider<SharingController> sharingProvider,
      Provider<FamilyRepository> familiesProvider,
      Provider<PlaceEventUploader> placeEventsProvider, Provider<SosRepository> sosRepoProvider) {
    return new LocationService_MembersInjector(settingsProvider, outboxProvider, uploaderProvider, apiProvider, sharingProvider, familiesProvider, placeEventsProvider, sosRepoProvider);
  }

  public static void injectSettings(LocationService instance, SharingSettings settings) {
    instance.settings = settings;
  }

  /**
   * Needs only the instance and the value, so it can be used without an injector.
   */
  public static void injectOutbox(LocationService instance, PendingPointDao outbox) {
    instance.outbox = outbox;
  }

  public static void injectUploader(LocationService instance, LocationUploader uploader) {
    instance.uploader = uploader;
  }

  public static void injectApi(LocationService instance, LocationApi api) {
    instance.api = api;
  }

  public static void injectSharing(LocationService instance, SharingController sharing) {
    instance.sharing = sharing;
  }

  public static void injectFamilies(LocationService instance, FamilyRepository families) {
    instance.families = families;
  }

  /**
   * Replaces any earlier value of placeEvents; if a setter is called twice, only the last value is
   * kept.
   */
  public static void injectPlaceEvents(LocationService instance,
      PlaceEventUploader placeEvents) {
    instance.placeEvents = placeEvents;
  }

  /**
   * This is the last setter that injectMembers reaches, so once it returns all eight fields have
   * been set.
   */
  public static void injectSosRepo(LocationService instance, SosRepository sosRepo) {
    instance.sosRepo = sosRepo;
  }
}
