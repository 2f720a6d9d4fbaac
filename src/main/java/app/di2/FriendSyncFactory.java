/*
 * Builds a FriendSync by pulling one value from each of five providers and passing them, in a
 * fixed order, to AppModule.provideFriendSync. Nothing is cached: every get() asks all five
 * providers again and calls the module again, so any reuse of one FriendSync depends on how those
 * providers or the module behave. The static provide lets a caller that already holds the five
 * values build the object without providers, and create only wraps the constructor.
 */
package app.di2;

import android.content.SharedPreferences;
import app.remote.RemoteDataSource;
import app.remote2.AuthSession;
import app.remote2.FriendSync;
import com.google.gson.Gson;
import event.EventBus;

/**
 * Supplies a FriendSync from AppModule.provideFriendSync. It has five inputs, with
 * preferences in second place.
 */
public final class FriendSyncFactory implements javax.inject.Provider {
  private final AppModule module;

  /**
   * The numbered field names say nothing about their role; the providers' type parameters are what
   * place each one in provide's argument list.
   */
  private final javax.inject.Provider<EventBus> dependency1Provider;

  private final javax.inject.Provider<SharedPreferences> preferencesProvider;

  private final javax.inject.Provider<Gson> dependency2Provider;

  private final javax.inject.Provider<AuthSession> dependency3Provider;

  private final javax.inject.Provider<RemoteDataSource> dependency4Provider;

  public FriendSyncFactory(AppModule module, javax.inject.Provider<EventBus> dependency1Provider,
      javax.inject.Provider<SharedPreferences> preferencesProvider,
      javax.inject.Provider<Gson> dependency2Provider,
      javax.inject.Provider<AuthSession> dependency3Provider,
      javax.inject.Provider<RemoteDataSource> dependency4Provider) {
    this.module = module;
    this.dependency1Provider = dependency1Provider;
    this.preferencesProvider = preferencesProvider;
    this.dependency2Provider = dependency2Provider;
    this.dependency3Provider = dependency3Provider;
    this.dependency4Provider = dependency4Provider;
  }

  public static FriendSyncFactory create(AppModule module,
      javax.inject.Provider<EventBus> dependency1Provider,
      javax.inject.Provider<SharedPreferences> preferencesProvider,
      javax.inject.Provider<Gson> dependency2Provider,
      javax.inject.Provider<AuthSession> dependency3Provider,
      javax.inject.Provider<RemoteDataSource> dependency4Provider) {
    return new FriendSyncFactory(module, dependency1Provider, preferencesProvider, dependency2Provider, dependency3Provider, dependency4Provider);
  }

  /**
   * The order must match provideFriendSync: bus, preferences, Gson, session, then remote
   * data source.
   */
  public static FriendSync provide(AppModule instance, EventBus eventBus,
      SharedPreferences prefs, Gson gson, AuthSession session,
      RemoteDataSource remoteDataSource) {
    // checkNotNull throws a NullPointerException carrying this message if provideFriendSync
    // returns null, so get() never yields null.
    return dagger.internal.Preconditions.checkNotNull(instance.provideFriendSync(eventBus, prefs, gson, session, remoteDataSource), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public FriendSync get() {
    // Each provider is called once per get(), in argument order, so anything one provider does
    // happens before the next is asked.
    return provide(module, dependency1Provider.get(), preferencesProvider.get(), dependency2Provider.get(), dependency3Provider.get(), dependency4Provider.get());
  }
}
