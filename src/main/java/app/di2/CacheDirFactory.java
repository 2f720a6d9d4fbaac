package app.di2;

import android.content.Context;
import app.cache.SkiDatabaseHelper;
import javax.inject.Provider;

/**
 * Supplies a SkiDatabaseHelper via AppModule.provideCache; nothing in this class touches a
 * directory.
 */
public final class CacheDirFactory implements Provider {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public CacheDirFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static CacheDirFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new CacheDirFactory(module, contextProvider);
  }

  public static SkiDatabaseHelper provideCache(AppModule module, Context context) {
    return dagger.internal.Preconditions.checkNotNull(module.provideCache(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SkiDatabaseHelper get() {
    // Builds on every call; no instance is kept.
    return provideCache(module, contextProvider.get());
  }
}
