/*
 * Builds an ElevationManager from five collaborators: an AreaCacheStore, a SharedPreferences, an
 * ElevationApi, a ConnectivityChecker and an ElevationCache. The constructor and create only keep
 * the providers; get() resolves them and hands the values to the static provide, which calls the
 * module's provideElevationManager and rejects a null result. Because the numbered provider fields
 * skip over preferencesProvider, their numbers do not match argument positions:
 * dependency2Provider feeds the third argument, for example.
 */
package app.di2;

import android.content.SharedPreferences;
import app.cache.AreaCacheStore;
import app.data.ConnectivityChecker;
import app.data.ElevationManager;
import app.remote.ElevationApi;
import app.remote2.ElevationCache;

/**
 * Supplies an ElevationManager from AppModule.provideElevationManager. It takes five
 * inputs, with preferences in second place.
 */
public final class ElevationManagerFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider<AreaCacheStore> dependency1Provider;

  /**
   * Fed into the second module argument, between dependency1Provider and dependency2Provider; this
   * slot must stay in the same place in the constructor, create and get().
   */
  private final javax.inject.Provider<SharedPreferences> preferencesProvider;

  private final javax.inject.Provider<ElevationApi> dependency2Provider;

  private final javax.inject.Provider<ConnectivityChecker> dependency3Provider;

  private final javax.inject.Provider<ElevationCache> dependency4Provider;

  public ElevationManagerFactory(AppModule module, javax.inject.Provider<AreaCacheStore> dependency1Provider,
      javax.inject.Provider<SharedPreferences> preferencesProvider,
      javax.inject.Provider<ElevationApi> dependency2Provider,
      javax.inject.Provider<ConnectivityChecker> dependency3Provider,
      javax.inject.Provider<ElevationCache> dependency4Provider) {
    this.module = module;
    this.dependency1Provider = dependency1Provider;
    this.preferencesProvider = preferencesProvider;
    this.dependency2Provider = dependency2Provider;
    this.dependency3Provider = dependency3Provider;
    this.dependency4Provider = dependency4Provider;
  }

  public static ElevationManagerFactory create(AppModule module,
      javax.inject.Provider<AreaCacheStore> dependency1Provider,
      javax.inject.Provider<SharedPreferences> preferencesProvider,
      javax.inject.Provider<ElevationApi> dependency2Provider,
      javax.inject.Provider<ConnectivityChecker> dependency3Provider,
      javax.inject.Provider<ElevationCache> dependency4Provider) {
    // Arguments are passed through in the constructor's order; since every provider has a distinct
    // type argument, a swap here fails to compile.
    return new ElevationManagerFactory(module, dependency1Provider, preferencesProvider, dependency2Provider, dependency3Provider, dependency4Provider);
  }

  /**
   * The order must match provideElevationManager: store, preferences, API, checker, then link
   * repository.
   */
  public static ElevationManager provide(AppModule instance,
      AreaCacheStore store, SharedPreferences prefs, ElevationApi api,
      ConnectivityChecker checker, ElevationCache elevationCache) {
    // A null manager from the module is turned into a NullPointerException with this message.
    return dagger.internal.Preconditions.checkNotNull(instance.provideElevationManager(store, prefs, api, checker, elevationCache), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public ElevationManager get() {
    // Every get() resolves all five providers in parameter order and builds a new result through
    // the module. Nothing is cached here.
    return provide(module, dependency1Provider.get(), preferencesProvider.get(), dependency2Provider.get(), dependency3Provider.get(), dependency4Provider.get());
  }
}
