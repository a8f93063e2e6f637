/*
 * Supplies the PhoneCalendarReader that PlanModule builds from an Android Context; the Context is
 * read from its provider on each get().
 */
package io.github.cydaro.homebase.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.calendar.PhoneCalendarReader;

public final class PlanModule_PhoneCalendarsFactory implements Factory<PhoneCalendarReader> {
  private final Provider<Context> contextProvider;

  private PlanModule_PhoneCalendarsFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PhoneCalendarReader get() {
    // No reader is cached, so each call builds one through the module again.
    return phoneCalendars(contextProvider.get());
  }

  public static PlanModule_PhoneCalendarsFactory create(Provider<Context> contextProvider) {
    return new PlanModule_PhoneCalendarsFactory(contextProvider);
  }

  public static PhoneCalendarReader phoneCalendars(Context context) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null instead of a
    // reader.
    return Preconditions.checkNotNullFromProvides(PlanModule.INSTANCE.phoneCalendars(context));
  }
}
