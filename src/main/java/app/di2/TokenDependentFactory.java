package app.di2;

import retrofit2.Retrofit;
import app.remote.ElevationApi;

/**
 * Supplies an ElevationApi from NetworkModule.provideApiService. It is given the t_2 from
 * tokenProvider, which is resolved anew on each get().
 */
public final class TokenDependentFactory implements javax.inject.Provider {
  private final NetworkModule module;

  private final javax.inject.Provider<Retrofit> tokenProvider;

  public TokenDependentFactory(NetworkModule module, javax.inject.Provider<Retrofit> tokenProvider) {
    this.module = module;
    this.tokenProvider = tokenProvider;
  }

  public static TokenDependentFactory create(NetworkModule module,
      javax.inject.Provider<Retrofit> tokenProvider) {
    return new TokenDependentFactory(module, tokenProvider);
  }

  public static ElevationApi provide(NetworkModule instance, Retrofit client) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideApiService(client), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public ElevationApi get() {
    return provide(module, tokenProvider.get());
  }
}
