/*
 * Dagger provider for BookingSettings. Each get() calls AppModule.provideBookingSettings again
 * without inputs or caching, so the module decides whether callers share one instance.
 */
package app.di2;

import app.remote2.BookingSettings;

public final class BookingSettingsFactory implements javax.inject.Provider {
  private final AppModule module;

  public BookingSettingsFactory(AppModule module) {
    this.module = module;
  }

  public static BookingSettingsFactory create(AppModule module) {
    return new BookingSettingsFactory(module);
  }

  public static BookingSettings provide(AppModule instance) {
    // If the module returns null, a NullPointerException with this message is thrown here.
    return dagger.internal.Preconditions.checkNotNull(instance.provideBookingSettings(), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public BookingSettings get() {
    return provide(module);
  }
}
