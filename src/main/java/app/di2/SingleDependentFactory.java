package app.di2;

import app.state.AppStateHolder;
import app.remote2.RemoteQuery;

/**
 * Supplies a RemoteQuery from NetworkModule.provideCredentials, fed with the AppStateHolder from
 * dependencyProvider. Each get() builds it again through the module.
 */
public final class SingleDependentFactory implements wb.a_2 {
  private final NetworkModule module;

  private final wb.a_2<AppStateHolder> dependencyProvider;

  public SingleDependentFactory(NetworkModule module,
      wb.a_2<AppStateHolder> dependencyProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
  }

  public static SingleDependentFactory create(NetworkModule module,
      wb.a_2<AppStateHolder> dependencyProvider) {
    return new SingleDependentFactory(module, dependencyProvider);
  }

  public static RemoteQuery provide(NetworkModule instance, AppStateHolder cfg) {
    return vb.b_2.c(instance.provideCredentials(cfg), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public RemoteQuery get() {
    return provide(module, dependencyProvider.get());
  }
}
