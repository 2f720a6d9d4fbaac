package app.di2;

import ae.t_2;
import com.google.gson.Gson;
import xc.a0_2;

/**
 * Supplies the t_2 from NetworkModule.provideRetrofit, combining an Gson with the a0_2
 * from dependency2Provider.
 */
public final class TwoDependentFactory implements wb.a_2 {
  private final NetworkModule module;

  private final wb.a_2<Gson> dependency1Provider;

  private final wb.a_2<a0_2> dependency2Provider;

  public TwoDependentFactory(NetworkModule module, wb.a_2<Gson> dependency1Provider,
      wb.a_2<a0_2> dependency2Provider) {
    this.module = module;
    this.dependency1Provider = dependency1Provider;
    this.dependency2Provider = dependency2Provider;
  }

  public static TwoDependentFactory create(NetworkModule module,
      wb.a_2<Gson> dependency1Provider,
      wb.a_2<a0_2> dependency2Provider) {
    return new TwoDependentFactory(module, dependency1Provider, dependency2Provider);
  }

  /**
   * The state holder comes first and the a0_2 second, matching provideRetrofit's parameters.
   */
  public static t_2 provide(NetworkModule instance, Gson cfg,
      a0_2 client) {
    return vb.b_2.c(instance.provideRetrofit(cfg, client), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public t_2 get() {
    return provide(module, dependency1Provider.get(), dependency2Provider.get());
  }
}
