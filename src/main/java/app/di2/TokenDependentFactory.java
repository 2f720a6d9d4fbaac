package app.di2;

import ae.t_2;
import app.remote.ElevationApi;

/**
 * Supplies an ElevationApi from NetworkModule.provideApiService. It is given the t_2 from
 * tokenProvider, which is resolved anew on each get().
 */
public final class TokenDependentFactory implements wb.a_2 {
  private final NetworkModule module;

  private final wb.a_2<t_2> tokenProvider;

  public TokenDependentFactory(NetworkModule module, wb.a_2<t_2> tokenProvider) {
    this.module = module;
    this.tokenProvider = tokenProvider;
  }

  public static TokenDependentFactory create(NetworkModule module,
      wb.a_2<t_2> tokenProvider) {
    return new TokenDependentFactory(module, tokenProvider);
  }

  public static ElevationApi provide(NetworkModule instance, t_2 client) {
    return vb.b_2.c(instance.provideApiService(client), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public ElevationApi get() {
    return provide(module, tokenProvider.get());
  }
}
