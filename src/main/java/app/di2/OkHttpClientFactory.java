/*
 * Produces an OkHttpClient by giving NetworkModule the Cache from inputProvider. The provider is
 * read only inside get(), never at construction.
 */
package app.di2;

import okhttp3.OkHttpClient;
import okhttp3.Cache;

/**
 * Supplies the OkHttpClient from NetworkModule.provideOkHttpClient, passing the Cache that inputProvider
 * returns on each get() call.
 */
public final class OkHttpClientFactory implements javax.inject.Provider {
  private final NetworkModule module;

  private final javax.inject.Provider<Cache> inputProvider;

  public OkHttpClientFactory(NetworkModule module, javax.inject.Provider<Cache> inputProvider) {
    this.module = module;
    this.inputProvider = inputProvider;
  }

  public static OkHttpClientFactory create(NetworkModule module,
      javax.inject.Provider<Cache> inputProvider) {
    return new OkHttpClientFactory(module, inputProvider);
  }

  public static OkHttpClient provide(NetworkModule instance, Cache cache) {
    // A null client from provideOkHttpClient is turned into a NullPointerException with this
    // message, so get() either returns a client or throws.
    return dagger.internal.Preconditions.checkNotNull(instance.provideOkHttpClient(cache), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public OkHttpClient get() {
    return provide(module, inputProvider.get());
  }
}
