package app.di2;

import app.remote.RemoteDataSource;
import app.remote2.StringQuery;
import wb.a_2;

/**
 * Supplies a StringQuery from AppModule.providePageStore, using the RemoteDataSource from
 * sourceProvider.
 */
public final class PageStoreFactory implements a_2 {
  private final AppModule module;

  private final a_2<RemoteDataSource> sourceProvider;

  public PageStoreFactory(AppModule module, a_2<RemoteDataSource> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  public static PageStoreFactory create(AppModule module,
      a_2<RemoteDataSource> sourceProvider) {
    return new PageStoreFactory(module, sourceProvider);
  }

  public static StringQuery providePageStore(AppModule module, RemoteDataSource source) {
    return vb.b_2.c(module.providePageStore(source), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public StringQuery get() {
    // A fresh source is fetched from the provider on each call, and no result is kept.
    return providePageStore(module, sourceProvider.get());
  }
}
