/*
 * Wraps the module's provideCompactAreaRepository behind a provider. get() fetches an
 * AreaCacheStore and passes it to the static provide, which calls the module and throws if it
 * returns null.
 */
package app.di2;

import app.cache.AreaCacheStore;
import app.remote2.CompactAreaRepository;

/**
 * Supplies a CompactAreaRepository from AppModule.provideCompactAreaRepository, built from the
 * AreaCacheStore that the provider returns on each get() call.
 */
public final class CompactAreaRepositoryFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider<AreaCacheStore> dependencyProvider;

  /**
   * Nothing is validated here; a null module or provider fails only when get() runs.
   */
  public CompactAreaRepositoryFactory(AppModule module, javax.inject.Provider<AreaCacheStore> dependencyProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
  }

  public static CompactAreaRepositoryFactory create(AppModule module,
      javax.inject.Provider<AreaCacheStore> dependencyProvider) {
    return new CompactAreaRepositoryFactory(module, dependencyProvider);
  }

  public static CompactAreaRepository provide(AppModule instance, AreaCacheStore store) {
    // checkNotNull raises a NullPointerException with this message when the module returns null.
    return dagger.internal.Preconditions.checkNotNull(instance.provideCompactAreaRepository(store), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public CompactAreaRepository get() {
    return provide(module, dependencyProvider.get());
  }
}
