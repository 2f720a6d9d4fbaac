package app.di2;

import app.cache.AreaCacheStore;
import app.cache.SkiDatabaseHelper;
import com.google.gson.Gson;

/**
 * Supplies an AreaCacheStore from AppModule.provideAreaCacheStore, combining a SkiDatabaseHelper
 * with a Gson.
 */
public final class AreaCacheStoreFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider<SkiDatabaseHelper> dependency1Provider;

  private final javax.inject.Provider<Gson> dependency2Provider;

  public AreaCacheStoreFactory(AppModule module, javax.inject.Provider<SkiDatabaseHelper> dependency1Provider,
      javax.inject.Provider<Gson> dependency2Provider) {
    this.module = module;
    this.dependency1Provider = dependency1Provider;
    this.dependency2Provider = dependency2Provider;
  }

  public static AreaCacheStoreFactory create(AppModule module,
      javax.inject.Provider<SkiDatabaseHelper> dependency1Provider,
      javax.inject.Provider<Gson> dependency2Provider) {
    return new AreaCacheStoreFactory(module, dependency1Provider, dependency2Provider);
  }

  public static AreaCacheStore provide(AppModule instance, SkiDatabaseHelper helper,
      Gson gson) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideAreaCacheStore(helper, gson), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public AreaCacheStore get() {
    // Both providers are resolved on every call, the helper first and then the Gson.
    // Nothing is kept between calls.
    return provide(module, dependency1Provider.get(), dependency2Provider.get());
  }
}
