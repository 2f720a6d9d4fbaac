package app.di2;

import app.cache.SkiDatabaseHelper;
import app.cache.TrackingStore;
import com.google.gson.Gson;
import wb.a_2;

/**
 * Supplies a TrackingStore from AppModule.provideStorage, combining the SkiDatabaseHelper and the
 * Gson value from the two providers.
 */
public final class StorageFactory implements a_2 {
  private final AppModule module;

  private final a_2<SkiDatabaseHelper> cacheProvider;

  private final a_2<Gson> configProvider;

  public StorageFactory(AppModule module, a_2<SkiDatabaseHelper> cacheProvider,
      a_2<Gson> configProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.configProvider = configProvider;
  }

  public static StorageFactory create(AppModule module,
      a_2<SkiDatabaseHelper> cacheProvider, a_2<Gson> configProvider) {
    return new StorageFactory(module, cacheProvider, configProvider);
  }

  public static TrackingStore provideStorage(AppModule module, SkiDatabaseHelper cache,
      Gson config) {
    return vb.b_2.c(module.provideStorage(cache, config), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TrackingStore get() {
    // Both providers are asked on every call, cache first and then config. Nothing is kept.
    return provideStorage(module, cacheProvider.get(), configProvider.get());
  }
}
