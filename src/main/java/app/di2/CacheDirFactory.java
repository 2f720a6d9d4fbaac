package app.di2;

import android.content.Context;
import app.cache.SkiDatabaseHelper;
import wb.a_2;

/**
 * Supplies a SkiDatabaseHelper via AppModule.provideCache; nothing in this class touches a
 * directory.
 */
public final class CacheDirFactory implements a_2 {
  private final AppModule module;

  private final a_2<Context> contextProvider;

  public CacheDirFactory(AppModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static CacheDirFactory create(AppModule module,
      a_2<Context> contextProvider) {
    return new CacheDirFactory(module, contextProvider);
  }

  public static SkiDatabaseHelper provideCache(AppModule module, Context context) {
    return vb.b_2.c(module.provideCache(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SkiDatabaseHelper get() {
    // Builds on every call; no instance is kept.
    return provideCache(module, contextProvider.get());
  }
}
