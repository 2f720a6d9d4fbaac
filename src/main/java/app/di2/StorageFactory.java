package app.di2;

import app.cache.SkiDatabaseHelper;
import app.cache.TrackingStore;
import com.google.gson.Gson;
import javax.inject.Provider;

/**
 * Supplies a TrackingStore from AppModule.provideStorage, combining the SkiDatabaseHelper and the
 * Gson value from the two providers.
 */
public final class StorageFactory implements Provider {
  private final AppModule module;

  private final Provider<SkiDatabaseHelper> cacheProvider;

  private final Provider<Gson> configProvider;

  public StorageFactory(AppModule module, Provider<SkiDatabaseHelper> cacheProvider,
      Provider<Gson> configProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.configProvider = configProvider;
  }

  public static StorageFactory create(AppModule module,
      Provider<SkiDatabaseHelper> cacheProvider, Provider<Gson> configProvider) {
    return new StorageFactory(module, cacheProvider, configProvider);
  }

  public static TrackingStore provideStorage(AppModule module, SkiDatabaseHelper cache,
      Gson config) {
    return dagger.internal.Preconditions.checkNotNull(module.provideStorage(cache, config), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TrackingStore get() {
    // Both providers are asked on every call, cache first and then config. Nothing is kept.
    return provideStorage(module, cacheProvider.get(), configProvider.get());
  }
}
