package app.di2;

import android.content.Context;
import appstate.UnityBridge;
import com.google.gson.Gson;
import wb.a_2;

/**
 * Supplies the UnityBridge from AppModule.provideClient, built from a Context and the Gson value.
 */
public final class ClientFactory implements a_2 {
  private final AppModule module;

  private final a_2<Context> contextProvider;

  private final a_2<Gson> configProvider;

  public ClientFactory(AppModule module, a_2<Context> contextProvider,
      a_2<Gson> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  public static ClientFactory create(AppModule module,
      a_2<Context> contextProvider, a_2<Gson> configProvider) {
    return new ClientFactory(module, contextProvider, configProvider);
  }

  public static UnityBridge provideClient(AppModule module, Context context,
      Gson config) {
    return vb.b_2.c(module.provideClient(context, config), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public UnityBridge get() {
    // Context and config are fetched on every call, and this factory keeps no instance.
    return provideClient(module, contextProvider.get(), configProvider.get());
  }
}
