/*
 * Dagger provider for the app-wide AppModel. Each get() asks AppModule.provideAppModel again and
 * keeps nothing, so the module decides whether callers share one model.
 */
package app.di2;

import app.attrs.AppModel;

public final class AppModelFactory implements javax.inject.Provider {
  private final AppModule module;

  public AppModelFactory(AppModule module) {
    this.module = module;
  }

  public static AppModelFactory create(AppModule module) {
    return new AppModelFactory(module);
  }

  public static AppModel provide(AppModule instance) {
    // If the module returns null, a NullPointerException with this message is thrown here.
    return dagger.internal.Preconditions.checkNotNull(instance.provideAppModel(), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public AppModel get() {
    return provide(module);
  }
}
