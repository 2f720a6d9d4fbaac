/*
 * Hands out the EventBus from AppModule.provideEventBus, asking the module again on each get() and
 * keeping nothing; a null from the module throws rather than being returned.
 */
package app.di2;

import event.EventBus;

public final class EventBusFactory implements javax.inject.Provider {
  private final AppModule module;

  public EventBusFactory(AppModule module) {
    this.module = module;
  }

  public static EventBusFactory create(AppModule module) {
    return new EventBusFactory(module);
  }

  public static EventBus provide(AppModule instance) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideEventBus(), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public EventBus get() {
    return provide(module);
  }
}
