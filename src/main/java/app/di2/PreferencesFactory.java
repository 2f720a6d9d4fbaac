/*
 * Dagger-style provider of SharedPreferences. Each get() resolves a Context from its provider and
 * delegates to AppModule.providePreferences.
 */
package app.di2;

import android.content.Context;
import android.content.SharedPreferences;
import javax.inject.Provider;

public final class PreferencesFactory implements Provider {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public PreferencesFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static PreferencesFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new PreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences providePreferences(AppModule module, Context context) {
    // A null result from the module fails here with this message, so callers never receive null.
    return dagger.internal.Preconditions.checkNotNull(module.providePreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SharedPreferences get() {
    return providePreferences(module, contextProvider.get());
  }
}
