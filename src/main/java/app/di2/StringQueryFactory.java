/*
 * Each get() asks the provider for one RemoteDataSource and calls provideStringQuery again,
 * keeping nothing. Its static builder is named provideStringQuery rather than provide, so callers
 * outside the graph must use that name.
 */
package app.di2;

import app.remote.RemoteDataSource;
import app.remote2.StringQuery;
import javax.inject.Provider;

/**
 * Supplies a StringQuery from AppModule.provideStringQuery, using the RemoteDataSource from
 * sourceProvider.
 */
public final class StringQueryFactory implements Provider {
  private final AppModule module;

  private final Provider<RemoteDataSource> sourceProvider;

  public StringQueryFactory(AppModule module, Provider<RemoteDataSource> sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  public static StringQueryFactory create(AppModule module,
      Provider<RemoteDataSource> sourceProvider) {
    return new StringQueryFactory(module, sourceProvider);
  }

  public static StringQuery provideStringQuery(AppModule module, RemoteDataSource source) {
    // A null from the module throws a NullPointerException with this message.
    return dagger.internal.Preconditions.checkNotNull(module.provideStringQuery(source), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public StringQuery get() {
    return provideStringQuery(module, sourceProvider.get());
  }
}
