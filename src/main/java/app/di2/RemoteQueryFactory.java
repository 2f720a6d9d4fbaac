/*
 * Produces a RemoteQuery by giving NetworkModule a Gson taken from dependencyProvider.
 * Construction stores references only, and every get() asks the provider and the module again.
 */
package app.di2;

import com.google.gson.Gson;
import app.remote2.RemoteQuery;

/**
 * Supplies a RemoteQuery from NetworkModule.provideRemoteQuery, fed with the Gson from
 * dependencyProvider. Each get() builds it again through the module.
 */
public final class RemoteQueryFactory implements javax.inject.Provider {
  private final NetworkModule module;

  private final javax.inject.Provider<Gson> dependencyProvider;

  public RemoteQueryFactory(NetworkModule module,
      javax.inject.Provider<Gson> dependencyProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
  }

  /**
   * Static equivalent of the constructor.
   */
  public static RemoteQueryFactory create(NetworkModule module,
      javax.inject.Provider<Gson> dependencyProvider) {
    return new RemoteQueryFactory(module, dependencyProvider);
  }

  public static RemoteQuery provide(NetworkModule instance, Gson gson) {
    // checkNotNull rejects a null RemoteQuery from the module by throwing NullPointerException
    // with this message.
    return dagger.internal.Preconditions.checkNotNull(instance.provideRemoteQuery(gson), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public RemoteQuery get() {
    return provide(module, dependencyProvider.get());
  }
}
