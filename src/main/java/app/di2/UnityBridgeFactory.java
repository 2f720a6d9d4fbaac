package app.di2;

import android.content.Context;
import appstate.UnityBridge;
import com.google.gson.Gson;
import javax.inject.Provider;

/**
 * Supplies the UnityBridge from AppModule.provideUnityBridge, built from a Context and the Gson value.
 */
public final class UnityBridgeFactory implements Provider {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public UnityBridgeFactory(AppModule module, Provider<Context> contextProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  public static UnityBridgeFactory create(AppModule module,
      Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    return new UnityBridgeFactory(module, contextProvider, gsonProvider);
  }

  public static UnityBridge provideUnityBridge(AppModule module, Context context,
      Gson gson) {
    return dagger.internal.Preconditions.checkNotNull(module.provideUnityBridge(context, gson), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public UnityBridge get() {
    // Context and Gson are fetched on every call, and this factory keeps no instance.
    return provideUnityBridge(module, contextProvider.get(), gsonProvider.get());
  }
}
