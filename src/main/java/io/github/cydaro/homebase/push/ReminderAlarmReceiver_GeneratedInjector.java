/*
 * Declares the single method through which a ReminderAlarmReceiver receives its injected
 * dependencies.
 */
package io.github.cydaro.homebase.push;

public interface ReminderAlarmReceiver_GeneratedInjector {
  void injectReminderAlarmReceiver(ReminderAlarmReceiver reminderAlarmReceiver);
}
