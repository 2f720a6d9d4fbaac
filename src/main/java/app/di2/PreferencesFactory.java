package app.di2;

import android.content.Context;
import android.content.SharedPreferences;
import wb.a_2;

/**
 * Supplies SharedPreferences from AppModule.providePreferences for the Context given by
 * contextProvider.
 */
public final class PreferencesFactory implements a_2 {
  private final AppModule module;

  private final a_2<Context> contextProvider;

  public PreferencesFactory(AppModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static PreferencesFactory create(AppModule module,
      a_2<Context> contextProvider) {
    return new PreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences providePreferences(AppModule module, Context context) {
    return vb.b_2.c(module.providePreferences(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SharedPreferences get() {
    // The Context is fetched on every call, and no SharedPreferences is kept here.
    return providePreferences(module, contextProvider.get());
  }
}
