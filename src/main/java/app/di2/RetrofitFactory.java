/*
 * Builds a Retrofit from NetworkModule using a Gson and an OkHttpClient drawn from two providers.
 * Nothing is resolved at construction; get() reads both providers and passes the results through
 * provide.
 */
package app.di2;

import retrofit2.Retrofit;
import com.google.gson.Gson;
import okhttp3.OkHttpClient;

/**
 * Supplies the Retrofit from NetworkModule.provideRetrofit, combining a Gson with the OkHttpClient
 * from dependency2Provider.
 */
public final class RetrofitFactory implements javax.inject.Provider {
  private final NetworkModule module;

  private final javax.inject.Provider<Gson> dependency1Provider;

  private final javax.inject.Provider<OkHttpClient> dependency2Provider;

  public RetrofitFactory(NetworkModule module, javax.inject.Provider<Gson> dependency1Provider,
      javax.inject.Provider<OkHttpClient> dependency2Provider) {
    this.module = module;
    this.dependency1Provider = dependency1Provider;
    this.dependency2Provider = dependency2Provider;
  }

  public static RetrofitFactory create(NetworkModule module,
      javax.inject.Provider<Gson> dependency1Provider,
      javax.inject.Provider<OkHttpClient> dependency2Provider) {
    return new RetrofitFactory(module, dependency1Provider, dependency2Provider);
  }

  /**
   * The Gson comes first and the OkHttpClient second, matching provideRetrofit's parameters.
   */
  public static Retrofit provide(NetworkModule instance, Gson gson,
      OkHttpClient client) {
    // A null Retrofit from provideRetrofit makes checkNotNull throw NullPointerException carrying
    // this message.
    return dagger.internal.Preconditions.checkNotNull(instance.provideRetrofit(gson, client), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public Retrofit get() {
    // Arguments are evaluated left to right, so the Gson provider always runs before the client
    // provider.
    return provide(module, dependency1Provider.get(), dependency2Provider.get());
  }
}
