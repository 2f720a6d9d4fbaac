package app.di2;

import com.google.gson.Gson;

/**
 * Supplies the Gson from AppModule.provideAppStateHolder. It takes no inputs beyond the
 * module, which is asked again on each get().
 */
public final class DatabaseModuleFactory implements javax.inject.Provider {
  private final AppModule module;

  public DatabaseModuleFactory(AppModule module) {
    this.module = module;
  }

  public static DatabaseModuleFactory create(AppModule module) {
    return new DatabaseModuleFactory(module);
  }

  public static Gson provide(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideAppStateHolder(), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public Gson get() {
    return provide(module);
  }
}
