/*
 * Creates an ElevationCache by handing an AreaCacheStore to the module's provideElevationCache.
 * get() supplies the store, and the static provide makes the module call and turns a null result
 * into an exception.
 */
package app.di2;

import app.cache.AreaCacheStore;
import app.remote2.ElevationCache;

/**
 * Supplies an ElevationCache from AppModule.provideElevationCache. Like
 * CompactAreaRepositoryFactory, it takes only the AreaCacheStore, resolved on each get().
 */
public final class ElevationCacheFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider<AreaCacheStore> dependencyProvider;

  public ElevationCacheFactory(AppModule module, javax.inject.Provider<AreaCacheStore> dependencyProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
  }

  public static ElevationCacheFactory create(AppModule module,
      javax.inject.Provider<AreaCacheStore> dependencyProvider) {
    return new ElevationCacheFactory(module, dependencyProvider);
  }

  public static ElevationCache provide(AppModule instance, AreaCacheStore store) {
    // checkNotNull throws a NullPointerException with this message if the module yields null, so
    // get() never returns null.
    return dagger.internal.Preconditions.checkNotNull(instance.provideElevationCache(store), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public ElevationCache get() {
    return provide(module, dependencyProvider.get());
  }
}
