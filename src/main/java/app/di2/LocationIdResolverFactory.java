/*
 * Builds a LocationIdResolver by passing four dependencies, each drawn from its own provider, into
 * AppModule. The constructor and create only hold the providers, so nothing is resolved until
 * get() runs. The static provideLocationIdResolver lets a caller that already has the four objects
 * skip the providers entirely.
 */
package app.di2;

import app.cache.TrackingStore;
import app.remote2.AreaProximityFinder;
import app.remote2.AuthSession;
import app.remote2.LocationIdResolver;
import com.google.gson.Gson;
import javax.inject.Provider;

/**
 * Supplies a LocationIdResolver from AppModule.provideLocationIdResolver.
 */
public final class LocationIdResolverFactory implements Provider {
  private final AppModule module;

  private final Provider<AreaProximityFinder> finderProvider;

  private final Provider<AuthSession> sessionProvider;

  private final Provider<TrackingStore> storageProvider;

  private final Provider<Gson> gsonProvider;

  public LocationIdResolverFactory(AppModule module, Provider<AreaProximityFinder> finderProvider,
      Provider<AuthSession> sessionProvider, Provider<TrackingStore> storageProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.finderProvider = finderProvider;
    this.sessionProvider = sessionProvider;
    this.storageProvider = storageProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Static form of the constructor, for wiring code that builds this factory from five references.
   */
  public static LocationIdResolverFactory create(AppModule module,
      Provider<AreaProximityFinder> finderProvider, Provider<AuthSession> sessionProvider,
      Provider<TrackingStore> storageProvider, Provider<Gson> gsonProvider) {
    return new LocationIdResolverFactory(module, finderProvider, sessionProvider, storageProvider,
        gsonProvider);
  }

  /**
   * Arguments reach the module unchanged. A null result from the module becomes a
   * NullPointerException carrying the message below, so this method either returns a resolver or
   * throws.
   */
  public static LocationIdResolver provideLocationIdResolver(AppModule module, AreaProximityFinder finder,
      AuthSession session, TrackingStore storage, Gson gson) {
    return dagger.internal.Preconditions.checkNotNull(module.provideLocationIdResolver(finder, session, storage, gson), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public LocationIdResolver get() {
    // All four providers are asked on every call in argument order (finder, session, storage,
    // gson), and nothing is kept between calls.
    return provideLocationIdResolver(module, finderProvider.get(), sessionProvider.get(), storageProvider.get(), gsonProvider.get());
  }
}
