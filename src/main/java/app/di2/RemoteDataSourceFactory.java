/*
 * Assembles a RemoteDataSource from a connectivity checker, a SkiStore, a RemoteQuery, an
 * AuthSession and SharedPreferences, each read from its own provider. Construction only stores the
 * six references. get() pulls the five values and hands them, with the module, to the static
 * provide, which forwards them to NetworkModule and refuses a null result. Callers that already
 * hold the five objects can call provide directly.
 */
package app.di2;

import android.content.SharedPreferences;
import app.data.ConnectivityChecker;
import app.remote2.SkiStore;
import app.remote2.AuthSession;
import app.remote2.RemoteQuery;
import app.remote.RemoteDataSource;

/**
 * Supplies a RemoteDataSource from NetworkModule.provideRemoteDataSource using five inputs. Every get()
 * resolves all five providers again, so this class holds no instance between calls.
 */
public final class RemoteDataSourceFactory implements javax.inject.Provider {
  private final NetworkModule module;

  /**
   * The provider fields are numbered in the order provide takes them: dependency1 through
   * dependency4 feed the checker, store, query and session slots, and preferencesProvider feeds
   * the last.
   */
  private final javax.inject.Provider<ConnectivityChecker> dependency1Provider;

  private final javax.inject.Provider<SkiStore> dependency2Provider;

  private final javax.inject.Provider<RemoteQuery> dependency3Provider;

  private final javax.inject.Provider<AuthSession> dependency4Provider;

  private final javax.inject.Provider<SharedPreferences> preferencesProvider;

  public RemoteDataSourceFactory(NetworkModule module,
      javax.inject.Provider<ConnectivityChecker> dependency1Provider,
      javax.inject.Provider<SkiStore> dependency2Provider, javax.inject.Provider<RemoteQuery> dependency3Provider,
      javax.inject.Provider<AuthSession> dependency4Provider, javax.inject.Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.dependency1Provider = dependency1Provider;
    this.dependency2Provider = dependency2Provider;
    this.dependency3Provider = dependency3Provider;
    this.dependency4Provider = dependency4Provider;
    this.preferencesProvider = preferencesProvider;
  }

  /**
   * Static form of the constructor, taking the same six arguments in the same order.
   */
  public static RemoteDataSourceFactory create(NetworkModule module,
      javax.inject.Provider<ConnectivityChecker> dependency1Provider,
      javax.inject.Provider<SkiStore> dependency2Provider, javax.inject.Provider<RemoteQuery> dependency3Provider,
      javax.inject.Provider<AuthSession> dependency4Provider, javax.inject.Provider<SharedPreferences> preferencesProvider) {
    return new RemoteDataSourceFactory(module, dependency1Provider, dependency2Provider, dependency3Provider, dependency4Provider, preferencesProvider);
  }

  /**
   * Parameter order matches provideRemoteDataSource: checker, store, query, session, then
   * preferences.
   */
  public static RemoteDataSource provide(NetworkModule instance,
      ConnectivityChecker connectivityChecker, SkiStore skiStore, RemoteQuery remoteQuery,
      AuthSession session, SharedPreferences prefs) {
    // checkNotNull throws NullPointerException with the given message when provideRemoteDataSource
    // returns null; otherwise it returns the module's object as is.
    return dagger.internal.Preconditions.checkNotNull(instance.provideRemoteDataSource(connectivityChecker, skiStore, remoteQuery, session, prefs), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public RemoteDataSource get() {
    // Java evaluates these arguments left to right, so reordering them here changes which provider
    // runs first.
    return provide(module, dependency1Provider.get(), dependency2Provider.get(), dependency3Provider.get(), dependency4Provider.get(), preferencesProvider.get());
  }
}
