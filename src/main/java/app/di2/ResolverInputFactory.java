package app.di2;

import xc.a0_2;
import xc.c_2;

/**
 * Supplies the a0_2 from NetworkModule.provideOkHttpClient, passing the c_2 that inputProvider
 * returns on each get() call.
 */
public final class ResolverInputFactory implements wb.a_2 {
  private final NetworkModule module;

  private final wb.a_2<c_2> inputProvider;

  public ResolverInputFactory(NetworkModule module, wb.a_2<c_2> inputProvider) {
    this.module = module;
    this.inputProvider = inputProvider;
  }

  public static ResolverInputFactory create(NetworkModule module,
      wb.a_2<c_2> inputProvider) {
    return new ResolverInputFactory(module, inputProvider);
  }

  public static a0_2 provide(NetworkModule instance, c_2 cache) {
    return vb.b_2.c(instance.provideOkHttpClient(cache), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public a0_2 get() {
    return provide(module, inputProvider.get());
  }
}
