package app.di2;

import android.content.Context;
import android.content.SharedPreferences;
import appstate.AppPreferences;
import event.EventBus;
import javax.inject.Provider;

/**
 * Supplies an AppPreferences from AppModule.provideCacheStore; gsonProvider supplies the EventBus
 * argument.
 */
public final class CacheStoreFactory implements Provider {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<EventBus> gsonProvider;

  public CacheStoreFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<EventBus> gsonProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.gsonProvider = gsonProvider;
  }

  public static CacheStoreFactory create(AppModule module,
      Provider<Context> contextProvider, Provider<SharedPreferences> preferencesProvider,
      Provider<EventBus> gsonProvider) {
    return new CacheStoreFactory(module, contextProvider, preferencesProvider, gsonProvider);
  }

  public static AppPreferences provideCacheStore(AppModule module, Context context,
      SharedPreferences prefernces, EventBus gson) {
    return dagger.internal.Preconditions.checkNotNull(module.provideCacheStore(context, prefernces, gson), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AppPreferences get() {
    // Nothing is kept between calls. Every get() asks all three providers again and calls the
    // module method again.
    return provideCacheStore(module, contextProvider.get(), preferencesProvider.get(), gsonProvider.get());
  }
}
