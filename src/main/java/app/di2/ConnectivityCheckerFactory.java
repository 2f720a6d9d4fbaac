package app.di2;

import android.content.Context;
import app.data.ConnectivityChecker;

/**
 * Supplies a ConnectivityChecker made by NetworkModule.provideConnectivityChecker. The Context is fetched
 * again on every get(), and nothing is kept here.
 */
public final class ConnectivityCheckerFactory implements javax.inject.Provider {
  private final NetworkModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public ConnectivityCheckerFactory(NetworkModule module, javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ConnectivityCheckerFactory create(NetworkModule module,
      javax.inject.Provider<Context> contextProvider) {
    return new ConnectivityCheckerFactory(module, contextProvider);
  }

  /**
   * The module's result goes through Preconditions.checkNotNull along with a message saying this method may not
   * return null.
   */
  public static ConnectivityChecker provide(NetworkModule instance, Context context) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideConnectivityChecker(context), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public ConnectivityChecker get() {
    return provide(module, contextProvider.get());
  }
}
