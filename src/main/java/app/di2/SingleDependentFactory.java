package app.di2;

import com.google.gson.Gson;
import app.remote2.RemoteQuery;

/**
 * Supplies a RemoteQuery from NetworkModule.provideCredentials, fed with the Gson from
 * dependencyProvider. Each get() builds it again through the module.
 */
public final class SingleDependentFactory implements wb.a_2 {
  private final NetworkModule module;

  private final wb.a_2<Gson> dependencyProvider;

  public SingleDependentFactory(NetworkModule module,
      wb.a_2<Gson> dependencyProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
  }

  public static SingleDependentFactory create(NetworkModule module,
      wb.a_2<Gson> dependencyProvider) {
    return new SingleDependentFactory(module, dependencyProvider);
  }

  public static RemoteQuery provide(NetworkModule instance, Gson cfg) {
    return vb.b_2.c(instance.provideCredentials(cfg), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public RemoteQuery get() {
    return provide(module, dependencyProvider.get());
  }
}
