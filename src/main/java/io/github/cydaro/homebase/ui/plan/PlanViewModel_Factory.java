/*
 * Supplies PlanViewModel objects from three dependency providers. create stores them, and get
 * resolves lists, families and outbox in that order and passes them to newInstance, which calls
 * the constructor directly.
 */
package io.github.cydaro.homebase.ui.plan;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.plan.ListOutbox;
import io.github.cydaro.homebase.data.plan.ListRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PlanViewModel_Factory implements Factory<PlanViewModel> {
  private final Provider<ListRepository> listsProvider;

  private final Provider<FamilyRepository> familiesProvider;

  private final Provider<ListOutbox> outboxProvider;

  // Private, so factories come only from create.
  private PlanViewModel_Factory(Provider<ListRepository> listsProvider,
      Provider<FamilyRepository> familiesProvider, Provider<ListOutbox> outboxProvider) {
    this.listsProvider = listsProvider;
    this.familiesProvider = familiesProvider;
    this.outboxProvider = outboxProvider;
  }

  @Override
  public PlanViewModel get() {
    return newInstance(listsProvider.get(), familiesProvider.get(), outboxProvider.get());
  }

  public static PlanViewModel_Factory create(Provider<ListRepository> listsProvider,
      Provider<FamilyRepository> familiesProvider, Provider<ListOutbox> outboxProvider) {
    return new PlanViewModel_Factory(listsProvider, familiesProvider, outboxProvider);
  }

  // The argument order must match PlanViewModel's constructor, and get relies on the same order.
  public static PlanViewModel newInstance(ListRepository lists, FamilyRepository families,
      ListOutbox outbox) {
    return new PlanViewModel(lists, families, outbox);
  }
}
