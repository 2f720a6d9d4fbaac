/*
 * Dagger provider that builds the AuthSession through NetworkModule.provideSession. The
 * constructor and create only store the module and the input providers. Each get() resolves every
 * provider afresh and passes the values to provide, so this class keeps no session between calls.
 */
package app.di2;

import android.content.Context;
import android.content.SharedPreferences;
import app.data.ConnectivityChecker;
import app.remote2.AuthSession;
import app.remote2.RemoteQuery;
import appstate.AppPreferences;
import event.EventBus;

/**
 * Supplies an AuthSession from NetworkModule.provideSession. It has six inputs
 * besides the module.
 */
public final class AuthSessionFactory implements javax.inject.Provider {
  private final NetworkModule module;

  /**
   * The numbered provider names skip the named ones. dependency1 is the RemoteQuery and
   * dependency2 the ConnectivityChecker, then come the SharedPreferences, dependency3 as the
   * EventBus, the Context, and dependency4 as the AppPreferences.
   */
  private final javax.inject.Provider<RemoteQuery> dependency1Provider;

  private final javax.inject.Provider<ConnectivityChecker> dependency2Provider;

  private final javax.inject.Provider<SharedPreferences> preferencesProvider;

  private final javax.inject.Provider<EventBus> dependency3Provider;

  private final javax.inject.Provider<Context> contextProvider;

  private final javax.inject.Provider<AppPreferences> dependency4Provider;

  public AuthSessionFactory(NetworkModule module,
      javax.inject.Provider<RemoteQuery> dependency1Provider,
      javax.inject.Provider<ConnectivityChecker> dependency2Provider,
      javax.inject.Provider<SharedPreferences> preferencesProvider,
      javax.inject.Provider<EventBus> dependency3Provider, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<AppPreferences> dependency4Provider) {
    this.module = module;
    this.dependency1Provider = dependency1Provider;
    this.dependency2Provider = dependency2Provider;
    this.preferencesProvider = preferencesProvider;
    this.dependency3Provider = dependency3Provider;
    this.contextProvider = contextProvider;
    this.dependency4Provider = dependency4Provider;
  }

  /**
   * create forwards to the constructor unchanged, taking the providers in the same order.
   */
  public static AuthSessionFactory create(NetworkModule module,
      javax.inject.Provider<RemoteQuery> dependency1Provider,
      javax.inject.Provider<ConnectivityChecker> dependency2Provider,
      javax.inject.Provider<SharedPreferences> preferencesProvider,
      javax.inject.Provider<EventBus> dependency3Provider, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<AppPreferences> dependency4Provider) {
    return new AuthSessionFactory(module, dependency1Provider, dependency2Provider, preferencesProvider, dependency3Provider, contextProvider, dependency4Provider);
  }

  /**
   * The AppPreferences parameter is passed last to provideSession.
   */
  public static AuthSession provide(NetworkModule instance, RemoteQuery remoteQuery,
      ConnectivityChecker connectivityChecker, SharedPreferences prefs, EventBus eventBus,
      Context context, AppPreferences appPreferences) {
    // The values reach provideSession in the order remoteQuery, connectivityChecker, prefs,
    // eventBus, context, then the preferences object. A null result makes checkNotNull throw a
    // NullPointerException with this message.
    return dagger.internal.Preconditions.checkNotNull(instance.provideSession(remoteQuery, connectivityChecker, prefs, eventBus, context, appPreferences), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public AuthSession get() {
    // The providers are resolved left to right, the RemoteQuery first and the AppPreferences last,
    // and then passed in the order that provide declares.
    return provide(module, dependency1Provider.get(), dependency2Provider.get(), preferencesProvider.get(), dependency3Provider.get(), contextProvider.get(), dependency4Provider.get());
  }
}
