package app.di2;

import android.content.SharedPreferences;
import app.data.ElevationManager;
import app.remote2.AreaRepository;
import app.remote2.AuthSession;
import app.remote2.CompactAreaRepository;
import event.EventBus;

/**
 * Supplies an AreaRepository from AppModule.provideAreaRepository. Despite the class name it has
 * five inputs besides the module.
 */
public final class SixDependentFactory implements wb.a_2 {
  private final AppModule module;

  private final wb.a_2<EventBus> dependency1Provider;

  private final wb.a_2<AuthSession> dependency2Provider;

  /**
   * Preferences sit between the numbered providers. Field order, constructor order and the
   * arguments in get() all follow the module method's parameters, not the numbering.
   */
  private final wb.a_2<SharedPreferences> preferencesProvider;

  private final wb.a_2<ElevationManager> dependency3Provider;

  private final wb.a_2<CompactAreaRepository> dependency4Provider;

  public SixDependentFactory(AppModule module, wb.a_2<EventBus> dependency1Provider,
      wb.a_2<AuthSession> dependency2Provider, wb.a_2<SharedPreferences> preferencesProvider,
      wb.a_2<ElevationManager> dependency3Provider,
      wb.a_2<CompactAreaRepository> dependency4Provider) {
    this.module = module;
    this.dependency1Provider = dependency1Provider;
    this.dependency2Provider = dependency2Provider;
    this.preferencesProvider = preferencesProvider;
    this.dependency3Provider = dependency3Provider;
    this.dependency4Provider = dependency4Provider;
  }

  public static SixDependentFactory create(AppModule module,
      wb.a_2<EventBus> dependency1Provider,
      wb.a_2<AuthSession> dependency2Provider,
      wb.a_2<SharedPreferences> preferencesProvider,
      wb.a_2<ElevationManager> dependency3Provider,
      wb.a_2<CompactAreaRepository> dependency4Provider) {
    return new SixDependentFactory(module, dependency1Provider, dependency2Provider, preferencesProvider, dependency3Provider, dependency4Provider);
  }

  public static AreaRepository provide(AppModule instance,
      EventBus eventBus, AuthSession session, SharedPreferences prefs,
      ElevationManager elevation, CompactAreaRepository compact) {
    return vb.b_2.c(instance.provideAreaRepository(eventBus, session, prefs, elevation, compact), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public AreaRepository get() {
    // All five providers are resolved left to right each time get() runs.
    return provide(module, dependency1Provider.get(), dependency2Provider.get(), preferencesProvider.get(), dependency3Provider.get(), dependency4Provider.get());
  }
}
