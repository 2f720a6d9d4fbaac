/*
 * Turns an AppModule and providers for an EventBus and an AreaCacheStore into an AreaBoundarySync.
 * get() fetches both values and passes them, in that order, to the static provide, which calls the
 * module and refuses a null result.
 */
package app.di2;

import app.cache.AreaCacheStore;
import app.data.AreaBoundarySync;
import event.EventBus;

/**
 * Supplies an AreaBoundarySync from AppModule.provideAreaBoundarySync. It takes two
 * inputs, an EventBus and an AreaCacheStore.
 */
public final class AreaBoundarySyncFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider<EventBus> dependency1Provider;

  private final javax.inject.Provider<AreaCacheStore> dependency2Provider;

  /**
   * Nothing is checked here; a null provider only fails later, when get() dereferences it.
   */
  public AreaBoundarySyncFactory(AppModule module, javax.inject.Provider<EventBus> dependency1Provider,
      javax.inject.Provider<AreaCacheStore> dependency2Provider) {
    this.module = module;
    this.dependency1Provider = dependency1Provider;
    this.dependency2Provider = dependency2Provider;
  }

  public static AreaBoundarySyncFactory create(AppModule module,
      javax.inject.Provider<EventBus> dependency1Provider,
      javax.inject.Provider<AreaCacheStore> dependency2Provider) {
    return new AreaBoundarySyncFactory(module, dependency1Provider, dependency2Provider);
  }

  public static AreaBoundarySync provide(AppModule instance, EventBus eventBus,
      AreaCacheStore store) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message, so
    // callers never receive null.
    return dagger.internal.Preconditions.checkNotNull(instance.provideAreaBoundarySync(eventBus, store), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public AreaBoundarySync get() {
    // Both providers are resolved on each call, the EventBus first and then the store.
    return provide(module, dependency1Provider.get(), dependency2Provider.get());
  }
}
