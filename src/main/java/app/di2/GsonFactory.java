package app.di2;

import com.google.gson.Gson;

/**
 * Supplies the Gson from AppModule.provideGson. It takes no inputs beyond the
 * module, which is asked again on each get().
 */
public final class GsonFactory implements javax.inject.Provider {
  private final AppModule module;

  public GsonFactory(AppModule module) {
    this.module = module;
  }

  public static GsonFactory create(AppModule module) {
    return new GsonFactory(module);
  }

  public static Gson provide(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public Gson get() {
    return provide(module);
  }
}
