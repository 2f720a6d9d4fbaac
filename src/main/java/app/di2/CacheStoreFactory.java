package app.di2;

import android.content.Context;
import android.content.SharedPreferences;
import appstate.AppPreferences;
import event.EventBus;
import wb.a_2;

/**
 * Supplies an AppPreferences from AppModule.provideCacheStore; gsonProvider supplies the EventBus
 * argument.
 */
public final class CacheStoreFactory implements a_2 {
  private final AppModule module;

  private final a_2<Context> contextProvider;

  private final a_2<SharedPreferences> preferencesProvider;

  private final a_2<EventBus> gsonProvider;

  public CacheStoreFactory(
      AppModule module,
      a_2<Context> contextProvider,
      a_2<SharedPreferences> preferencesProvider,
      a_2<EventBus> gsonProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.gsonProvider = gsonProvider;
  }

  public static CacheStoreFactory create(AppModule module,
      a_2<Context> contextProvider, a_2<SharedPreferences> preferencesProvider,
      a_2<EventBus> gsonProvider) {
    return new CacheStoreFactory(module, contextProvider, preferencesProvider, gsonProvider);
  }

  public static AppPreferences provideCacheStore(AppModule module, Context context,
      SharedPreferences prefernces, EventBus gson) {
    return vb.b_2.c(module.provideCacheStore(context, prefernces, gson), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AppPreferences get() {
    // Nothing is kept between calls. Every get() asks all three providers again and calls the
    // module method again.
    return provideCacheStore(module, contextProvider.get(), preferencesProvider.get(), gsonProvider.get());
  }
}
