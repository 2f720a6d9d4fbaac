/*
 * Builds a LocationRepository from an AreaCacheStore, a StringQuery and SharedPreferences handed
 * to AppModule.provideLocationRepository. Each get() fetches all three inputs from their providers
 * and calls the module afresh, keeping no instance of its own; create only wraps the constructor.
 */
package app.di2;

import android.content.SharedPreferences;
import app.cache.AreaCacheStore;
import app.remote2.LocationRepository;
import app.remote2.StringQuery;

/**
 * Supplies a LocationRepository from AppModule.provideLocationRepository. It has three
 * inputs: store, StringQuery and preferences.
 */
public final class LocationRepositoryFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider<AreaCacheStore> dependency1Provider;

  private final javax.inject.Provider<StringQuery> dependency2Provider;

  /**
   * Preferences come third here but second in FriendSyncFactory, so each factory's argument order
   * is set by its own module method.
   */
  private final javax.inject.Provider<SharedPreferences> preferencesProvider;

  public LocationRepositoryFactory(AppModule module, javax.inject.Provider<AreaCacheStore> dependency1Provider,
      javax.inject.Provider<StringQuery> dependency2Provider,
      javax.inject.Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.dependency1Provider = dependency1Provider;
    this.dependency2Provider = dependency2Provider;
    this.preferencesProvider = preferencesProvider;
  }

  public static LocationRepositoryFactory create(AppModule module,
      javax.inject.Provider<AreaCacheStore> dependency1Provider,
      javax.inject.Provider<StringQuery> dependency2Provider,
      javax.inject.Provider<SharedPreferences> preferencesProvider) {
    return new LocationRepositoryFactory(module, dependency1Provider, dependency2Provider, preferencesProvider);
  }

  /**
   * This has the same parameter shape as DiariesProviderFactory.provide. The two differ only in
   * which module method they call.
   */
  public static LocationRepository provide(AppModule instance,
      AreaCacheStore store, StringQuery query, SharedPreferences prefs) {
    // A null from the module method becomes a NullPointerException carrying this message rather
    // than being passed on.
    return dagger.internal.Preconditions.checkNotNull(instance.provideLocationRepository(store, query, prefs), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public LocationRepository get() {
    // Store, query, then preferences are fetched in that order on every call.
    return provide(module, dependency1Provider.get(), dependency2Provider.get(), preferencesProvider.get());
  }
}
