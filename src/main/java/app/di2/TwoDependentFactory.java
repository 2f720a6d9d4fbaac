package app.di2;

import retrofit2.Retrofit;
import com.google.gson.Gson;
import okhttp3.OkHttpClient;

/**
 * Supplies the t_2 from NetworkModule.provideRetrofit, combining an Gson with the a0_2
 * from dependency2Provider.
 */
public final class TwoDependentFactory implements javax.inject.Provider {
  private final NetworkModule module;

  private final javax.inject.Provider<Gson> dependency1Provider;

  private final javax.inject.Provider<OkHttpClient> dependency2Provider;

  public TwoDependentFactory(NetworkModule module, javax.inject.Provider<Gson> dependency1Provider,
      javax.inject.Provider<OkHttpClient> dependency2Provider) {
    this.module = module;
    this.dependency1Provider = dependency1Provider;
    this.dependency2Provider = dependency2Provider;
  }

  public static TwoDependentFactory create(NetworkModule module,
      javax.inject.Provider<Gson> dependency1Provider,
      javax.inject.Provider<OkHttpClient> dependency2Provider) {
    return new TwoDependentFactory(module, dependency1Provider, dependency2Provider);
  }

  /**
   * The state holder comes first and the a0_2 second, matching provideRetrofit's parameters.
   */
  public static Retrofit provide(NetworkModule instance, Gson cfg,
      OkHttpClient client) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideRetrofit(cfg, client), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public Retrofit get() {
    return provide(module, dependency1Provider.get(), dependency2Provider.get());
  }
}
