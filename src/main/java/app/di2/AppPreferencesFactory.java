/*
 * Builds AppPreferences on demand by pulling a Context, a SharedPreferences and an EventBus from
 * their providers and handing them to the module's provideAppPreferences. The static
 * provideAppPreferences makes the module call and rejects a null result, so code that already
 * holds the three values can call it without any providers. get() is just that call, fed by fresh
 * provider lookups.
 */
package app.di2;

import android.content.Context;
import android.content.SharedPreferences;
import appstate.AppPreferences;
import event.EventBus;
import javax.inject.Provider;

/**
 * Supplies an AppPreferences from AppModule.provideAppPreferences.
 */
public final class AppPreferencesFactory implements Provider {
  /**
   * The module whose provideAppPreferences does the construction; it is held for the factory's
   * lifetime and used again by each get().
   */
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<EventBus> eventBusProvider;

  public AppPreferencesFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<EventBus> eventBusProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.eventBusProvider = eventBusProvider;
  }

  public static AppPreferencesFactory create(AppModule module,
      Provider<Context> contextProvider, Provider<SharedPreferences> preferencesProvider,
      Provider<EventBus> eventBusProvider) {
    return new AppPreferencesFactory(module, contextProvider, preferencesProvider, eventBusProvider);
  }

  public static AppPreferences provideAppPreferences(AppModule module, Context context,
      SharedPreferences preferences, EventBus eventBus) {
    // A null from the module becomes a NullPointerException carrying this message instead of
    // reaching the caller.
    return dagger.internal.Preconditions.checkNotNull(module.provideAppPreferences(context, preferences, eventBus), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AppPreferences get() {
    // Nothing is kept between calls. Every get() asks all three providers again and calls the
    // module method again.
    return provideAppPreferences(module, contextProvider.get(), preferencesProvider.get(), eventBusProvider.get());
  }
}
