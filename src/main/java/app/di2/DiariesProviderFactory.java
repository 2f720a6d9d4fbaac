package app.di2;

import app.cache.AreaCacheStore;
import app.cache.TrackingStore;
import app.remote2.DiariesProvider;

/**
 * Supplies a DiariesProvider from AppModule.provideDiariesProvider using an AreaCacheStore and a
 * TrackingStore.
 */
public final class DiariesProviderFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider<AreaCacheStore> dependency1Provider;

  private final javax.inject.Provider<TrackingStore> dependency2Provider;

  public DiariesProviderFactory(AppModule module,
      javax.inject.Provider<AreaCacheStore> dependency1Provider,
      javax.inject.Provider<TrackingStore> dependency2Provider) {
    this.module = module;
    this.dependency1Provider = dependency1Provider;
    this.dependency2Provider = dependency2Provider;
  }

  public static DiariesProviderFactory create(AppModule module,
      javax.inject.Provider<AreaCacheStore> dependency1Provider,
      javax.inject.Provider<TrackingStore> dependency2Provider) {
    return new DiariesProviderFactory(module, dependency1Provider, dependency2Provider);
  }

  /**
   * The diaries are made from the TrackingStore's fixes; the AreaCacheStore names their areas.
   */
  public static DiariesProvider provide(AppModule instance, AreaCacheStore store,
      TrackingStore trackingStore) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideDiariesProvider(store, trackingStore), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public DiariesProvider get() {
    // Both providers are resolved on each call, in parameter order.
    return provide(module, dependency1Provider.get(), dependency2Provider.get());
  }
}
