package app.di2;

import app.cache.AreaCacheStore;
import app.cache.SkiDatabaseHelper;
import com.google.gson.Gson;

/**
 * Supplies an AreaCacheStore from AppModule.provideAreaCacheStore, combining a SkiDatabaseHelper
 * with an Gson.
 */
public final class PairResolverFactory implements wb.a_2 {
  private final AppModule module;

  private final wb.a_2<SkiDatabaseHelper> dependency1Provider;

  private final wb.a_2<Gson> dependency2Provider;

  public PairResolverFactory(AppModule module, wb.a_2<SkiDatabaseHelper> dependency1Provider,
      wb.a_2<Gson> dependency2Provider) {
    this.module = module;
    this.dependency1Provider = dependency1Provider;
    this.dependency2Provider = dependency2Provider;
  }

  public static PairResolverFactory create(AppModule module,
      wb.a_2<SkiDatabaseHelper> dependency1Provider,
      wb.a_2<Gson> dependency2Provider) {
    return new PairResolverFactory(module, dependency1Provider, dependency2Provider);
  }

  public static AreaCacheStore provide(AppModule instance, SkiDatabaseHelper helper,
      Gson cfg) {
    return vb.b_2.c(instance.provideAreaCacheStore(helper, cfg), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public AreaCacheStore get() {
    // Both providers are resolved on every call, the helper first and then the state holder.
    // Nothing is kept between calls.
    return provide(module, dependency1Provider.get(), dependency2Provider.get());
  }
}
