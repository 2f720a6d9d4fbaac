package app.di2;

import com.google.android.gms.ads.AdRequest;

/**
 * Supplies the e_2 from AppModule.provideHelper. It needs no inputs, and each get() calls the
 * module again.
 */
public final class ModuleOnlyFactory implements javax.inject.Provider {
  private final AppModule module;

  public ModuleOnlyFactory(AppModule module) {
    this.module = module;
  }

  public static ModuleOnlyFactory create(AppModule module) {
    return new ModuleOnlyFactory(module);
  }

  public static AdRequest provide(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideHelper(), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public AdRequest get() {
    return provide(module);
  }
}
