package app.di2;

import android.content.Context;
import appstate.UnityBridge;
import com.google.gson.Gson;
import javax.inject.Provider;

/**
 * Supplies the UnityBridge from AppModule.provideClient, built from a Context and the Gson value.
 */
public final class ClientFactory implements Provider {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Gson> configProvider;

  public ClientFactory(AppModule module, Provider<Context> contextProvider,
      Provider<Gson> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  public static ClientFactory create(AppModule module,
      Provider<Context> contextProvider, Provider<Gson> configProvider) {
    return new ClientFactory(module, contextProvider, configProvider);
  }

  public static UnityBridge provideClient(AppModule module, Context context,
      Gson config) {
    return dagger.internal.Preconditions.checkNotNull(module.provideClient(context, config), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public UnityBridge get() {
    // Context and config are fetched on every call, and this factory keeps no instance.
    return provideClient(module, contextProvider.get(), configProvider.get());
  }
}
