/*
 * Produces an AreaSummariesSource from an EventBus, an AuthSession and an AppModel by fetching
 * each from its provider inside get() and forwarding them to the module's provideAreaSummaries.
 * The static provide holds the module call and its null check, so it can be used without providers
 * when the three values are already at hand.
 */
package app.di2;

import app.attrs.AppModel;
import app.remote2.AreaSummariesSource;
import app.remote2.AuthSession;
import event.EventBus;

/**
 * Supplies an AreaSummariesSource from AppModule.provideAreaSummaries using an EventBus, an
 * AuthSession and an AppModel.
 */
public final class AreaSummariesSourceFactory implements javax.inject.Provider {
  private final AppModule module;

  private final javax.inject.Provider<EventBus> dependency1Provider;

  private final javax.inject.Provider<AuthSession> dependency2Provider;

  private final javax.inject.Provider<AppModel> dependency3Provider;

  /**
   * Only stores references; no provider is called until get(), so the factory can be built before
   * any of its dependencies exist.
   */
  public AreaSummariesSourceFactory(AppModule module, javax.inject.Provider<EventBus> dependency1Provider,
      javax.inject.Provider<AuthSession> dependency2Provider,
      javax.inject.Provider<AppModel> dependency3Provider) {
    this.module = module;
    this.dependency1Provider = dependency1Provider;
    this.dependency2Provider = dependency2Provider;
    this.dependency3Provider = dependency3Provider;
  }

  public static AreaSummariesSourceFactory create(AppModule module,
      javax.inject.Provider<EventBus> dependency1Provider,
      javax.inject.Provider<AuthSession> dependency2Provider,
      javax.inject.Provider<AppModel> dependency3Provider) {
    return new AreaSummariesSourceFactory(module, dependency1Provider, dependency2Provider, dependency3Provider);
  }

  /**
   * The order must match provideAreaSummaries:
   * bus, session, then model.
   */
  public static AreaSummariesSource provide(AppModule instance, EventBus bus,
      AuthSession session, AppModel model) {
    // A null return from the module turns into a NullPointerException carrying this message.
    return dagger.internal.Preconditions.checkNotNull(instance.provideAreaSummaries(bus, session, model), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public AreaSummariesSource get() {
    // All three providers are resolved on every call, and nothing is held between calls.
    return provide(module, dependency1Provider.get(), dependency2Provider.get(), dependency3Provider.get());
  }
}
