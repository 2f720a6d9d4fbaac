/*
 * Holds four static setters that copy objects into fields of an EmptyLocationSenderService. Each
 * writes one distinct field and reads none, so they can run in any order.
 */
package app.friends;

import app.remote.RemoteDataSource;
import app.remote2.AuthSession;
import app.remote2.FriendSync;
import com.galmelor.ski.app.view.friends.EmptyLocationSenderService;
import com.google.gson.Gson;

/**
 * Writes the component's objects into EmptyLocationSenderService's fields, one static method per binding.
 */
public final class EmptyLocationSenderServiceInjector {
  /**
   * Plain assignment with no null check; a second call replaces the earlier value.
   */
  public static void injectGson(EmptyLocationSenderService instance, Gson gson) {
    instance.gson = gson;
  }

  /**
   * The AuthSession lands in the field named userService, not in one named after its type.
   */
  public static void injectAuthSession(EmptyLocationSenderService instance, AuthSession userService) {
    instance.userService = userService;
  }

  public static void injectRemoteDataSource(EmptyLocationSenderService instance, RemoteDataSource remoteDataSource) {
    instance.remoteDataSource = remoteDataSource;
  }

  public static void injectFriendSync(EmptyLocationSenderService instance, FriendSync friendService) {
    instance.friendService = friendService;
  }
}
