package app.di2;

import app.cache.AreaCacheStore;
import app.remote2.CompactAreaRepository;

/**
 * Supplies a CompactAreaRepository from AppModule.provideCompactAreaRepository, built from the
 * AreaCacheStore that the provider returns on each get() call.
 */
public final class SingleInputFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider<AreaCacheStore> dependencyProvider;

  public SingleInputFactory(AppModule module, javax.inject.Provider<AreaCacheStore> dependencyProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
  }

  public static SingleInputFactory create(AppModule module,
      javax.inject.Provider<AreaCacheStore> dependencyProvider) {
    return new SingleInputFactory(module, dependencyProvider);
  }

  public static CompactAreaRepository provide(AppModule instance, AreaCacheStore store) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideCompactAreaRepository(store), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public CompactAreaRepository get() {
    return provide(module, dependencyProvider.get());
  }
}
