package app.di2;

import app.cache.AreaCacheStore;
import app.remote2.AreaLinkRepository;

/**
 * Supplies an AreaLinkRepository from AppModule.provideAreaLinkRepository. Like
 * SingleInputFactory, it takes only the AreaCacheStore, resolved on each get().
 */
public final class SingleInputFactoryK implements wb.a_2 {
  private final AppModule module;

  private final wb.a_2<AreaCacheStore> dependencyProvider;

  public SingleInputFactoryK(AppModule module, wb.a_2<AreaCacheStore> dependencyProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
  }

  public static SingleInputFactoryK create(AppModule module,
      wb.a_2<AreaCacheStore> dependencyProvider) {
    return new SingleInputFactoryK(module, dependencyProvider);
  }

  public static AreaLinkRepository provide(AppModule instance, AreaCacheStore store) {
    return vb.b_2.c(instance.provideAreaLinkRepository(store), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public AreaLinkRepository get() {
    return provide(module, dependencyProvider.get());
  }
}
