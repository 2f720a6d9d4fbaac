package app.di2;

import android.content.Context;
import xc.c_2;

/**
 * Supplies the c_2 from NetworkModule.provideHttpCache. The Context is obtained afresh from
 * contextProvider each time get() runs.
 */
public final class ContextResolverFactory implements wb.a_2 {
  private final NetworkModule module;

  private final wb.a_2<Context> contextProvider;

  public ContextResolverFactory(NetworkModule module, wb.a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ContextResolverFactory create(NetworkModule module,
      wb.a_2<Context> contextProvider) {
    return new ContextResolverFactory(module, contextProvider);
  }

  public static c_2 provide(NetworkModule instance, Context ctx) {
    return vb.b_2.c(instance.provideHttpCache(ctx), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public c_2 get() {
    return provide(module, contextProvider.get());
  }
}
