/*
 * Fills the four repository fields of an SOS alert activity from providers supplied at creation.
 * create stores the providers. injectMembers then asks each provider for a value and hands it to a
 * static setter that writes one field. The setters can also be called directly with objects a
 * caller already holds. Each injection calls get again, so whether instances are shared between
 * activities depends on the providers.
 */
package io.github.cydaro.homebase.sos;

import dagger.MembersInjector;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.location.LocationsRepository;
import io.github.cydaro.homebase.data.places.AreaName;
import io.github.cydaro.homebase.data.sos.SosRepository;

public final class SosAlertActivity_MembersInjector implements MembersInjector<SosAlertActivity> {
  private final Provider<LocationsRepository> locationsProvider;

  private final Provider<FamilyRepository> familiesProvider;

  private final Provider<AreaName> geocodeProvider;

  private final Provider<SosRepository> sosProvider;

  /**
   * Private, so instances are made only through create.
   */
  private SosAlertActivity_MembersInjector(Provider<LocationsRepository> locationsProvider,
      Provider<FamilyRepository> familiesProvider, Provider<AreaName> geocodeProvider,
      Provider<SosRepository> sosProvider) {
    this.locationsProvider = locationsProvider;
    this.familiesProvider = familiesProvider;
    this.geocodeProvider = geocodeProvider;
    this.sosProvider = sosProvider;
  }

  public static MembersInjector<SosAlertActivity> create(
      Provider<LocationsRepository> locationsProvider, Provider<FamilyRepository> familiesProvider,
      Provider<AreaName> geocodeProvider, Provider<SosRepository> sosProvider) {
    return new SosAlertActivity_MembersInjector(locationsProvider, familiesProvider, geocodeProvider, sosProvider);
  }

  @Override
  public void injectMembers(SosAlertActivity instance) {
    // The four fields are written in this fixed order, and each setter assigns the field directly,
    // so those activity fields cannot be private.
    injectLocations(instance, locationsProvider.get());
    injectFamilies(instance, familiesProvider.get());
    injectGeocode(instance, geocodeProvider.get());
    injectSos(instance, sosProvider.get());
  }

  public static void injectLocations(SosAlertActivity instance, LocationsRepository locations) {
    instance.locations = locations;
  }

  public static void injectFamilies(SosAlertActivity instance, FamilyRepository families) {
    instance.families = families;
  }

  public static void injectGeocode(SosAlertActivity instance, AreaName geocode) {
    instance.geocode = geocode;
  }

  public static void injectSos(SosAlertActivity instance, SosRepository sos) {
    instance.sos = sos;
  }
}
