package app.di2;

import app.cache.SkiDatabaseHelper;
import app.cache.TrackingStore;
import com.google.gson.Gson;
import javax.inject.Provider;

/**
 * Supplies a TrackingStore from AppModule.provideTrackingStore, combining the SkiDatabaseHelper and the
 * Gson value from the two providers.
 */
public final class TrackingStoreFactory implements Provider {
  private final AppModule module;

  private final Provider<SkiDatabaseHelper> helperProvider;

  private final Provider<Gson> gsonProvider;

  public TrackingStoreFactory(AppModule module, Provider<SkiDatabaseHelper> helperProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.helperProvider = helperProvider;
    this.gsonProvider = gsonProvider;
  }

  public static TrackingStoreFactory create(AppModule module,
      Provider<SkiDatabaseHelper> helperProvider, Provider<Gson> gsonProvider) {
    return new TrackingStoreFactory(module, helperProvider, gsonProvider);
  }

  public static TrackingStore provideTrackingStore(AppModule module, SkiDatabaseHelper helper,
      Gson gson) {
    return dagger.internal.Preconditions.checkNotNull(module.provideTrackingStore(helper, gson), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TrackingStore get() {
    // Both providers are asked on every call, helper first and then Gson. Nothing is kept.
    return provideTrackingStore(module, helperProvider.get(), gsonProvider.get());
  }
}
