package app.di2;

import android.content.SharedPreferences;
import app.cache.AreaCacheStore;
import app.remote2.DiariesProvider;
import app.remote2.StringQuery;

/**
 * Supplies a DiariesProvider from AppModule.provideDiariesProvider using an AreaCacheStore, a
 * StringQuery and SharedPreferences.
 */
public final class PreferencesTripleFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider<AreaCacheStore> dependency1Provider;

  private final javax.inject.Provider<StringQuery> dependency2Provider;

  private final javax.inject.Provider<SharedPreferences> preferencesProvider;

  public PreferencesTripleFactory(AppModule module,
      javax.inject.Provider<AreaCacheStore> dependency1Provider,
      javax.inject.Provider<StringQuery> dependency2Provider,
      javax.inject.Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.dependency1Provider = dependency1Provider;
    this.dependency2Provider = dependency2Provider;
    this.preferencesProvider = preferencesProvider;
  }

  public static PreferencesTripleFactory create(AppModule module,
      javax.inject.Provider<AreaCacheStore> dependency1Provider,
      javax.inject.Provider<StringQuery> dependency2Provider,
      javax.inject.Provider<SharedPreferences> preferencesProvider) {
    return new PreferencesTripleFactory(module, dependency1Provider, dependency2Provider, preferencesProvider);
  }

  /**
   * The inputs and their order match QuadDependentFactory.provide exactly; only the module method
   * called differs.
   */
  public static DiariesProvider provide(AppModule instance, AreaCacheStore store,
      StringQuery query, SharedPreferences prefs) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideDiariesProvider(store, query, prefs), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public DiariesProvider get() {
    // All three providers are resolved on each call, in parameter order.
    return provide(module, dependency1Provider.get(), dependency2Provider.get(), preferencesProvider.get());
  }
}
