package app.di2;

import app.data.ConnectivityChecker;
import app.remote.ElevationApi;
import app.remote2.AreaDataSource;

/**
 * Supplies an AreaDataSource from NetworkModule.provideStore. Despite the class name it has only
 * two inputs, a ConnectivityChecker and an ElevationApi.
 */
public final class TripleResolverFactory implements wb.a_2 {
  private final NetworkModule module;

  private final wb.a_2<ConnectivityChecker> dependency1Provider;

  private final wb.a_2<ElevationApi> dependency2Provider;

  public TripleResolverFactory(NetworkModule module,
      wb.a_2<ConnectivityChecker> dependency1Provider,
      wb.a_2<ElevationApi> dependency2Provider) {
    this.module = module;
    this.dependency1Provider = dependency1Provider;
    this.dependency2Provider = dependency2Provider;
  }

  public static TripleResolverFactory create(NetworkModule module,
      wb.a_2<ConnectivityChecker> dependency1Provider,
      wb.a_2<ElevationApi> dependency2Provider) {
    return new TripleResolverFactory(module, dependency1Provider, dependency2Provider);
  }

  public static AreaDataSource provide(NetworkModule instance, ConnectivityChecker checker,
      ElevationApi api) {
    return vb.b_2.c(instance.provideStore(checker, api), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public AreaDataSource get() {
    // Each get() resolves the checker, then the API, and calls the module again. No result is
    // kept.
    return provide(module, dependency1Provider.get(), dependency2Provider.get());
  }
}
