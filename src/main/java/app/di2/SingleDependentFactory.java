package app.di2;

import com.google.gson.Gson;
import app.remote2.RemoteQuery;

/**
 * Supplies a RemoteQuery from NetworkModule.provideCredentials, fed with the Gson from
 * dependencyProvider. Each get() builds it again through the module.
 */
public final class SingleDependentFactory implements javax.inject.Provider {
  private final NetworkModule module;

  private final javax.inject.Provider<Gson> dependencyProvider;

  public SingleDependentFactory(NetworkModule module,
      javax.inject.Provider<Gson> dependencyProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
  }

  public static SingleDependentFactory create(NetworkModule module,
      javax.inject.Provider<Gson> dependencyProvider) {
    return new SingleDependentFactory(module, dependencyProvider);
  }

  public static RemoteQuery provide(NetworkModule instance, Gson cfg) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideCredentials(cfg), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public RemoteQuery get() {
    return provide(module, dependencyProvider.get());
  }
}
