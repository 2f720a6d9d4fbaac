/*
 * Hands out the ElevationApi that the network module builds from a Retrofit instance. get()
 * fetches the Retrofit, and the static provide calls the module and rejects null.
 */
package app.di2;

import retrofit2.Retrofit;
import app.remote.ElevationApi;

/**
 * Supplies an ElevationApi from NetworkModule.provideElevationApi. It is given the Retrofit from
 * retrofitProvider, which is resolved anew on each get().
 */
public final class ElevationApiFactory implements javax.inject.Provider {
  private final NetworkModule module;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public ElevationApiFactory(NetworkModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static ElevationApiFactory create(NetworkModule module,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new ElevationApiFactory(module, retrofitProvider);
  }

  public static ElevationApi provide(NetworkModule instance, Retrofit client) {
    // The Retrofit is forwarded as is; a null API from the module triggers a NullPointerException
    // with this message.
    return dagger.internal.Preconditions.checkNotNull(instance.provideElevationApi(client), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public ElevationApi get() {
    return provide(module, retrofitProvider.get());
  }
}
