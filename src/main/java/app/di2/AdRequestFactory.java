package app.di2;

import com.google.android.gms.ads.AdRequest;

/**
 * Supplies the AdRequest from AppModule.provideAdRequest. It needs no inputs, and each get() calls the
 * module again.
 */
public final class AdRequestFactory implements javax.inject.Provider {
  private final AppModule module;

  public AdRequestFactory(AppModule module) {
    this.module = module;
  }

  public static AdRequestFactory create(AppModule module) {
    return new AdRequestFactory(module);
  }

  public static AdRequest provide(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideAdRequest(), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public AdRequest get() {
    return provide(module);
  }
}
