/*
 * Four independent static setters fill the fields of a SignInFragment, which must be visible
 * within package app.area2. None checks its argument, so a null is stored as is and a repeated
 * call overwrites the field.
 */
package app.area2;

import android.content.SharedPreferences;
import app.remote.RemoteDataSource;
import app.remote2.AuthSession;
import event.EventBus;

/**
 * Writes the component's objects into SignInFragment's fields, one static method per binding.
 */
public final class SignInFragmentInjector {
  /**
   * The AuthSession lands in the field userService.
   */
  public static void injectAuthSession(SignInFragment instance, AuthSession userService) {
    instance.userService = userService;
  }

  public static void injectRemoteDataSource(SignInFragment instance, RemoteDataSource remoteDataSource) {
    instance.remoteDataSource = remoteDataSource;
  }

  public static void injectSharedPreferences(SignInFragment instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectEventBus(SignInFragment instance, EventBus bus) {
    instance.bus = bus;
  }
}
