/*
 * Sets a ReminderAlarmReceiver's event repository and family repository from two providers. create
 * wraps them. injectMembers fetches each once per call, events first, and stores the values
 * through public static setters that write the fields directly and can be called without an
 * injector.
 */
package io.github.cydaro.homebase.push;

import dagger.MembersInjector;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.plan.EventRepository;

public final class ReminderAlarmReceiver_MembersInjector implements MembersInjector<ReminderAlarmReceiver> {
  private final Provider<EventRepository> eventsProvider;

  private final Provider<FamilyRepository> familiesProvider;

  /**
   * Holds the providers only; no repository is obtained until injectMembers runs.
   */
  private ReminderAlarmReceiver_MembersInjector(Provider<EventRepository> eventsProvider,
      Provider<FamilyRepository> familiesProvider) {
    this.eventsProvider = eventsProvider;
    this.familiesProvider = familiesProvider;
  }

  @Override
  public void injectMembers(ReminderAlarmReceiver instance) {
    injectEvents(instance, eventsProvider.get());
    injectFamilies(instance, familiesProvider.get());
  }

  public static MembersInjector<ReminderAlarmReceiver> create(
      Provider<EventRepository> eventsProvider, Provider<FamilyRepository> familiesProvider) {
    return new ReminderAlarmReceiver_MembersInjector(eventsProvider, familiesProvider);
  }

  public static void injectEvents(ReminderAlarmReceiver instance, EventRepository events) {
    instance.events = events;
  }

  public static void injectFamilies(ReminderAlarmReceiver instance, FamilyRepository families) {
    instance.families = families;
  }
}
