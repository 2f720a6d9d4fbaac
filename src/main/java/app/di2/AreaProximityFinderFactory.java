/*
 * Dagger provider for the AreaProximityFinder. It holds the module and the providers of the
 * EventBus and the AreaSummariesSource. Each get() resolves both and hands them to
 * AppModule.provideAreaProximityFinder, caching nothing.
 */
package app.di2;

import app.remote2.AreaSummariesSource;
import app.remote2.AreaProximityFinder;
import event.EventBus;

public final class AreaProximityFinderFactory implements javax.inject.Provider {
  private final AppModule module;

  /**
   * dependency1Provider supplies the EventBus and dependency2Provider the summaries, in the order
   * in which provide takes them.
   */
  private final javax.inject.Provider<EventBus> dependency1Provider;

  private final javax.inject.Provider<AreaSummariesSource> dependency2Provider;

  public AreaProximityFinderFactory(AppModule module, javax.inject.Provider<EventBus> dependency1Provider,
      javax.inject.Provider<AreaSummariesSource> dependency2Provider) {
    this.module = module;
    this.dependency1Provider = dependency1Provider;
    this.dependency2Provider = dependency2Provider;
  }

  public static AreaProximityFinderFactory create(AppModule module,
      javax.inject.Provider<EventBus> dependency1Provider,
      javax.inject.Provider<AreaSummariesSource> dependency2Provider) {
    return new AreaProximityFinderFactory(module, dependency1Provider, dependency2Provider);
  }

  public static AreaProximityFinder provide(AppModule instance, EventBus bus,
      AreaSummariesSource summaries) {
    // If the module returns null, a NullPointerException with this message is thrown here, before
    // any caller sees the finder.
    return dagger.internal.Preconditions.checkNotNull(instance.provideAreaProximityFinder(bus, summaries), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public AreaProximityFinder get() {
    return provide(module, dependency1Provider.get(), dependency2Provider.get());
  }
}
