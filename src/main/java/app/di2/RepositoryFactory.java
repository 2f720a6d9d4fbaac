package app.di2;

import app.cache.TrackingStore;
import app.remote2.AreaProximityFinder;
import app.remote2.AuthSession;
import app.remote2.LocationIdResolver;
import com.google.gson.Gson;
import javax.inject.Provider;

/**
 * Supplies a LocationIdResolver from AppModule.provideRepository. Field names don't follow the
 * types: remoteProvider gives an AreaProximityFinder and localProvider gives an AuthSession.
 */
public final class RepositoryFactory implements Provider {
  private final AppModule module;

  private final Provider<AreaProximityFinder> remoteProvider;

  private final Provider<AuthSession> localProvider;

  private final Provider<TrackingStore> storageProvider;

  private final Provider<Gson> configProvider;

  public RepositoryFactory(AppModule module, Provider<AreaProximityFinder> remoteProvider,
      Provider<AuthSession> localProvider, Provider<TrackingStore> storageProvider,
      Provider<Gson> configProvider) {
    this.module = module;
    this.remoteProvider = remoteProvider;
    this.localProvider = localProvider;
    this.storageProvider = storageProvider;
    this.configProvider = configProvider;
  }

  public static RepositoryFactory create(AppModule module,
      Provider<AreaProximityFinder> remoteProvider, Provider<AuthSession> localProvider,
      Provider<TrackingStore> storageProvider, Provider<Gson> configProvider) {
    return new RepositoryFactory(module, remoteProvider, localProvider, storageProvider,
        configProvider);
  }

  public static LocationIdResolver provideRepository(AppModule module, AreaProximityFinder remote,
      AuthSession local, TrackingStore storage, Gson config) {
    return dagger.internal.Preconditions.checkNotNull(module.provideRepository(remote, local, storage, config), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LocationIdResolver get() {
    // All four providers are asked on every call in argument order (remote, local, storage,
    // config), and nothing is kept between calls.
    return provideRepository(module, remoteProvider.get(), localProvider.get(), storageProvider.get(), configProvider.get());
  }
}
