/*
 * Assembles an AreaRepository by resolving five providers (event bus, session, preferences,
 * elevation manager and compact repository) and passing the values to the module's
 * provideAreaRepository. Building the factory only stores the providers, and no value is fetched
 * until get(). get() looks each value up afresh and routes them through the static provide, where
 * a null result is turned into an exception. The static provide can also be called directly with
 * ready values.
 */
package app.di2;

import android.content.SharedPreferences;
import app.data.ElevationManager;
import app.remote2.AreaRepository;
import app.remote2.AuthSession;
import app.remote2.CompactAreaRepository;
import event.EventBus;

/**
 * Supplies an AreaRepository from AppModule.provideAreaRepository. It has five
 * inputs besides the module.
 */
public final class AreaRepositoryFactory implements javax.inject.Provider {
  /**
   * Held for the factory's lifetime and called into on every get().
   */
  private final AppModule module;

  private final javax.inject.Provider<EventBus> dependency1Provider;

  private final javax.inject.Provider<AuthSession> dependency2Provider;

  /**
   * Preferences sit between the numbered providers. Field order, constructor order and the
   * arguments in get() all follow the module method's parameters, not the numbering.
   */
  private final javax.inject.Provider<SharedPreferences> preferencesProvider;

  private final javax.inject.Provider<ElevationManager> dependency3Provider;

  private final javax.inject.Provider<CompactAreaRepository> dependency4Provider;

  public AreaRepositoryFactory(AppModule module, javax.inject.Provider<EventBus> dependency1Provider,
      javax.inject.Provider<AuthSession> dependency2Provider, javax.inject.Provider<SharedPreferences> preferencesProvider,
      javax.inject.Provider<ElevationManager> dependency3Provider,
      javax.inject.Provider<CompactAreaRepository> dependency4Provider) {
    this.module = module;
    this.dependency1Provider = dependency1Provider;
    this.dependency2Provider = dependency2Provider;
    this.preferencesProvider = preferencesProvider;
    this.dependency3Provider = dependency3Provider;
    this.dependency4Provider = dependency4Provider;
  }

  /**
   * Each provider parameter has a distinct type argument, so a swapped argument fails to compile
   * rather than wiring a value into the wrong slot.
   */
  public static AreaRepositoryFactory create(AppModule module,
      javax.inject.Provider<EventBus> dependency1Provider,
      javax.inject.Provider<AuthSession> dependency2Provider,
      javax.inject.Provider<SharedPreferences> preferencesProvider,
      javax.inject.Provider<ElevationManager> dependency3Provider,
      javax.inject.Provider<CompactAreaRepository> dependency4Provider) {
    return new AreaRepositoryFactory(module, dependency1Provider, dependency2Provider, preferencesProvider, dependency3Provider, dependency4Provider);
  }

  public static AreaRepository provide(AppModule instance,
      EventBus eventBus, AuthSession session, SharedPreferences prefs,
      ElevationManager elevation, CompactAreaRepository compact) {
    // The five values are forwarded unchanged and in the same order; a null from the module raises
    // a NullPointerException with this message.
    return dagger.internal.Preconditions.checkNotNull(instance.provideAreaRepository(eventBus, session, prefs, elevation, compact), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public AreaRepository get() {
    // All five providers are resolved left to right each time get() runs.
    return provide(module, dependency1Provider.get(), dependency2Provider.get(), preferencesProvider.get(), dependency3Provider.get(), dependency4Provider.get());
  }
}
