/*
 * Builds a SkiStore from NetworkModule, not AppModule, by handing a ConnectivityChecker and an
 * ElevationApi to provideSkiStore. Every get() reads both providers and calls the module again;
 * this class keeps no SkiStore, so sharing one instance is left to the providers or the module.
 */
package app.di2;

import app.data.ConnectivityChecker;
import app.remote.ElevationApi;
import app.remote2.SkiStore;

/**
 * Supplies the SkiStore from NetworkModule.provideSkiStore. It has two inputs, a
 * ConnectivityChecker and an ElevationApi.
 */
public final class SkiStoreFactory implements javax.inject.Provider {
  private final NetworkModule module;

  private final javax.inject.Provider<ConnectivityChecker> dependency1Provider;

  private final javax.inject.Provider<ElevationApi> dependency2Provider;

  public SkiStoreFactory(NetworkModule module,
      javax.inject.Provider<ConnectivityChecker> dependency1Provider,
      javax.inject.Provider<ElevationApi> dependency2Provider) {
    this.module = module;
    this.dependency1Provider = dependency1Provider;
    this.dependency2Provider = dependency2Provider;
  }

  public static SkiStoreFactory create(NetworkModule module,
      javax.inject.Provider<ConnectivityChecker> dependency1Provider,
      javax.inject.Provider<ElevationApi> dependency2Provider) {
    return new SkiStoreFactory(module, dependency1Provider, dependency2Provider);
  }

  public static SkiStore provide(NetworkModule instance, ConnectivityChecker checker,
      ElevationApi api) {
    // The result is checked for null; a null throws a NullPointerException with this message
    // instead of being returned.
    return dagger.internal.Preconditions.checkNotNull(instance.provideSkiStore(checker, api), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public SkiStore get() {
    // Checker first, then API, matching provide's parameter order.
    return provide(module, dependency1Provider.get(), dependency2Provider.get());
  }
}
