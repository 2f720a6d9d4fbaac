package app.di2;

import android.content.SharedPreferences;
import app.remote.RemoteDataSource;
import app.remote2.AuthSession;
import app.remote2.FriendSync;
import com.google.gson.Gson;
import event.EventBus;

/**
 * Supplies a FriendSync from AppModule.provideFriendSync. Despite the class name it has five
 * inputs, with preferences in second place.
 */
public final class PreferencesQuadFactory implements wb.a_2 {
  private final AppModule module;

  private final wb.a_2<EventBus> dependency1Provider;

  private final wb.a_2<SharedPreferences> preferencesProvider;

  private final wb.a_2<Gson> dependency2Provider;

  private final wb.a_2<AuthSession> dependency3Provider;

  private final wb.a_2<RemoteDataSource> dependency4Provider;

  public PreferencesQuadFactory(AppModule module, wb.a_2<EventBus> dependency1Provider,
      wb.a_2<SharedPreferences> preferencesProvider,
      wb.a_2<Gson> dependency2Provider,
      wb.a_2<AuthSession> dependency3Provider,
      wb.a_2<RemoteDataSource> dependency4Provider) {
    this.module = module;
    this.dependency1Provider = dependency1Provider;
    this.preferencesProvider = preferencesProvider;
    this.dependency2Provider = dependency2Provider;
    this.dependency3Provider = dependency3Provider;
    this.dependency4Provider = dependency4Provider;
  }

  public static PreferencesQuadFactory create(AppModule module,
      wb.a_2<EventBus> dependency1Provider,
      wb.a_2<SharedPreferences> preferencesProvider,
      wb.a_2<Gson> dependency2Provider,
      wb.a_2<AuthSession> dependency3Provider,
      wb.a_2<RemoteDataSource> dependency4Provider) {
    return new PreferencesQuadFactory(module, dependency1Provider, preferencesProvider, dependency2Provider, dependency3Provider, dependency4Provider);
  }

  /**
   * The order must match provideFriendSync: bus, preferences, state holder, session, then remote
   * data source.
   */
  public static FriendSync provide(AppModule instance, EventBus eventBus,
      SharedPreferences prefs, Gson stateHolder, AuthSession session,
      RemoteDataSource remoteDataSource) {
    return vb.b_2.c(instance.provideFriendSync(eventBus, prefs, stateHolder, session, remoteDataSource), "Cannot return null from a non-@Nullable @Provides method");

  }

  @Override
  public FriendSync get() {
    // All five providers are resolved left to right on each call. A new FriendSync may result on
    // every get() unless the module reuses one.
    return provide(module, dependency1Provider.get(), preferencesProvider.get(), dependency2Provider.get(), dependency3Provider.get(), dependency4Provider.get());
  }
}
