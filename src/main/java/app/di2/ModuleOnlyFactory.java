package app.di2;

import d3.e_2;

/**
 * Supplies the e_2 from AppModule.provideHelper. It needs no inputs, and each get() calls the
 * module again.
 */
public final class ModuleOnlyFactory implements wb.a_2 {
  private final AppModule module;

  public ModuleOnlyFactory(AppModule module) {
    this.module = module;
  }

  public static ModuleOnlyFactory create(AppModule module) {
    return new ModuleOnlyFactory(module);
  }

  public static e_2 provide(AppModule instance) {
    return vb.b_2.c(instance.provideHelper(), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public e_2 get() {
    return provide(module);
  }
}
