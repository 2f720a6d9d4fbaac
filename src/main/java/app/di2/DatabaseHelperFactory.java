/*
 * Gives out a SkiDatabaseHelper by fetching a Context from its provider on each get() and passing
 * it to the module's provideDatabaseHelper. The static provideDatabaseHelper holds that call plus
 * the null check.
 */
package app.di2;

import android.content.Context;
import app.cache.SkiDatabaseHelper;
import javax.inject.Provider;

/**
 * Supplies a SkiDatabaseHelper via AppModule.provideDatabaseHelper.
 */
public final class DatabaseHelperFactory implements Provider {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public DatabaseHelperFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static DatabaseHelperFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new DatabaseHelperFactory(module, contextProvider);
  }

  public static SkiDatabaseHelper provideDatabaseHelper(AppModule module, Context context) {
    // A null helper from the module is rejected with a NullPointerException carrying this message.
    return dagger.internal.Preconditions.checkNotNull(module.provideDatabaseHelper(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SkiDatabaseHelper get() {
    // Builds on every call; no instance is kept.
    return provideDatabaseHelper(module, contextProvider.get());
  }
}
