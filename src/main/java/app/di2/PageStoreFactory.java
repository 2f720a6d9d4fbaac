package app.di2;

import app.remote.RemoteDataSource;
import app.remote2.StringQuery;
import javax.inject.Provider;

/**
 * Supplies a StringQuery from AppModule.providePageStore, using the RemoteDataSource from
 * sourceProvider.
 */
public final class PageStoreFactory implements Provider {
  private final AppModule module;

  private final Provider<RemoteDataSource> sourceProvider;

  public PageStoreFactory(AppModule module, Provider<RemoteDataSource> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  public static PageStoreFactory create(AppModule module,
      Provider<RemoteDataSource> sourceProvider) {
    return new PageStoreFactory(module, sourceProvider);
  }

  public static StringQuery providePageStore(AppModule module, RemoteDataSource source) {
    return dagger.internal.Preconditions.checkNotNull(module.providePageStore(source), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public StringQuery get() {
    // A fresh source is fetched from the provider on each call, and no result is kept.
    return providePageStore(module, sourceProvider.get());
  }
}
