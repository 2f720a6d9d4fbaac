/*
 * Turns a NetworkModule and a Context provider into an okhttp3 Cache. The constructor and create
 * only store references, and only get() asks the provider for a Context.
 */
package app.di2;

import android.content.Context;
import okhttp3.Cache;

/**
 * Supplies the okhttp3 Cache from NetworkModule.provideHttpCache. The Context is obtained afresh from
 * contextProvider each time get() runs.
 */
public final class HttpCacheFactory implements javax.inject.Provider {
  private final NetworkModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public HttpCacheFactory(NetworkModule module, javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static HttpCacheFactory create(NetworkModule module,
      javax.inject.Provider<Context> contextProvider) {
    return new HttpCacheFactory(module, contextProvider);
  }

  public static Cache provide(NetworkModule instance, Context ctx) {
    // If provideHttpCache returns null, checkNotNull throws NullPointerException with this message
    // rather than passing null on.
    return dagger.internal.Preconditions.checkNotNull(instance.provideHttpCache(ctx), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public Cache get() {
    return provide(module, contextProvider.get());
  }
}
