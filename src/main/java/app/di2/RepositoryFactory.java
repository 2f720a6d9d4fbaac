package app.di2;

import app.cache.TrackingStore;
import app.remote2.AreaProximityFinder;
import app.remote2.AuthSession;
import app.remote2.LocationIdResolver;
import com.google.gson.Gson;
import wb.a_2;

/**
 * Supplies a LocationIdResolver from AppModule.provideRepository. Field names don't follow the
 * types: remoteProvider gives an AreaProximityFinder and localProvider gives an AuthSession.
 */
public final class RepositoryFactory implements a_2 {
  private final AppModule module;

  private final a_2<AreaProximityFinder> remoteProvider;

  private final a_2<AuthSession> localProvider;

  private final a_2<TrackingStore> storageProvider;

  private final a_2<Gson> configProvider;

  public RepositoryFactory(AppModule module, a_2<AreaProximityFinder> remoteProvider,
      a_2<AuthSession> localProvider, a_2<TrackingStore> storageProvider,
      a_2<Gson> configProvider) {
    this.module = module;
    this.remoteProvider = remoteProvider;
    this.localProvider = localProvider;
    this.storageProvider = storageProvider;
    this.configProvider = configProvider;
  }

  public static RepositoryFactory create(AppModule module,
      a_2<AreaProximityFinder> remoteProvider, a_2<AuthSession> localProvider,
      a_2<TrackingStore> storageProvider, a_2<Gson> configProvider) {
    return new RepositoryFactory(module, remoteProvider, localProvider, storageProvider,
        configProvider);
  }

  public static LocationIdResolver provideRepository(AppModule module, AreaProximityFinder remote,
      AuthSession local, TrackingStore storage, Gson config) {
    return vb.b_2.c(module.provideRepository(remote, local, storage, config), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LocationIdResolver get() {
    // All four providers are asked on every call in argument order (remote, local, storage,
    // config), and nothing is kept between calls.
    return provideRepository(module, remoteProvider.get(), localProvider.get(), storageProvider.get(), configProvider.get());
  }
}
