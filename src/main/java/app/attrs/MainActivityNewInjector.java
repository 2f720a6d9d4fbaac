/*
 * Each static method stores one object in one field of a MainActivityNew. MainActivityNew lives in
 * another package, so those fields must be public. Nothing is checked, so a null is stored as is.
 */
package app.attrs;

import android.content.SharedPreferences;
import app.attrs.AppModel;
import app.remote.RemoteDataSource;
import app.remote2.AuthSession;
import app.remote2.FriendSync;
import com.galmelor.ski.app.MainActivityNew;
import event.EventBus;

/**
 * Writes the component's objects into MainActivityNew's fields, one static method per binding.
 */
public final class MainActivityNewInjector {
  /**
   * AppModel carries the location permission state and the location fixes; here MainActivityNew
   * gets its reference to it.
   */
  public static void injectAppModel(MainActivityNew instance, AppModel model) {
    instance.model = model;
  }

  public static void injectSharedPreferences(MainActivityNew instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  /**
   * The AuthSession lands in userService, and at 746 the FriendSync lands in friendService.
   */
  public static void injectAuthSession(MainActivityNew instance, AuthSession userService) {
    instance.userService = userService;
  }

  public static void injectEventBus(MainActivityNew instance, EventBus bus) {
    instance.bus = bus;
  }

  public static void injectRemoteDataSource(MainActivityNew instance, RemoteDataSource remoteDataSource) {
    instance.remoteDataSource = remoteDataSource;
  }

  public static void injectFriendSync(MainActivityNew instance, FriendSync friendService) {
    instance.friendService = friendService;
  }
}
