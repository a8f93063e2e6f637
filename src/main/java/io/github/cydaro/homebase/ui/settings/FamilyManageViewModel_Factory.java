/*
 * Builds a FamilyManageViewModel from the family repository, an Android Context and a notice
 * reader, which arrive as providers. create() stores them, get() takes one value from each, and
 * newInstance passes them to the constructor.
 */
package io.github.cydaro.homebase.ui.settings;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.github.cydaro.homebase.data.family.FamilyRepository;
import io.github.cydaro.homebase.data.notice.NoticeReader;

public final class FamilyManageViewModel_Factory implements Factory<FamilyManageViewModel> {
  private final Provider<FamilyRepository> familiesProvider;

  private final Provider<Context> contextProvider;

  private final Provider<NoticeReader> readerProvider;

  /**
   * Private, so instances come only through create(). The providers are kept, so values are
   * resolved per get() call.
   */
  private FamilyManageViewModel_Factory(Provider<FamilyRepository> familiesProvider,
      Provider<Context> contextProvider, Provider<NoticeReader> readerProvider) {
    this.familiesProvider = familiesProvider;
    this.contextProvider = contextProvider;
    this.readerProvider = readerProvider;
  }

  @Override
  public FamilyManageViewModel get() {
    // Returns a new view model on each call. Which Context arrives depends on the provider that is
    // bound.
    return newInstance(familiesProvider.get(), contextProvider.get(), readerProvider.get());
  }

  public static FamilyManageViewModel_Factory create(Provider<FamilyRepository> familiesProvider,
      Provider<Context> contextProvider, Provider<NoticeReader> readerProvider) {
    return new FamilyManageViewModel_Factory(familiesProvider, contextProvider, readerProvider);
  }

  /**
   * The argument order must match the FamilyManageViewModel constructor: families, context,
   * reader.
   */
  public static FamilyManageViewModel newInstance(FamilyRepository families, Context context,
      NoticeReader reader) {
    return new FamilyManageViewModel(families, context, reader);
  }
}
