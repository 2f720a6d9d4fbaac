/*
 * Dagger provider for the Context from AppModule.provideContext. No inputs are needed, and each
 * get() calls the module again.
 */
package app.di2;

import android.content.Context;

public final class ContextFactory implements javax.inject.Provider {
  private final AppModule module;

  public ContextFactory(AppModule module) {
    this.module = module;
  }

  public static ContextFactory create(AppModule module) {
    return new ContextFactory(module);
  }

  public static Context provide(AppModule instance) {
    // If the module returns null, a NullPointerException with this message is thrown here.
    return dagger.internal.Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public Context get() {
    return provide(module);
  }
}
