/*
 * Six static setters copy objects into a FriendsActivity's fields, one field per method. None
 * reads another field, so their order does not matter.
 */
package app.friends;

import android.content.SharedPreferences;
import app.data.ConnectivityChecker;
import app.remote2.AuthSession;
import app.remote2.BookingSettings;
import app.remote2.FriendSync;
import com.galmelor.ski.app.view.friends.FriendsActivity;
import event.EventBus;

/**
 * Writes the component's objects into FriendsActivity's fields, one static method per binding.
 */
public final class FriendsActivityInjector {
  /**
   * Plain assignment: null is stored as given, and calling again overwrites the field.
   */
  public static void injectFriendSync(FriendsActivity instance, FriendSync friendService) {
    instance.friendService = friendService;
  }

  /**
   * The BookingSettings goes into the activity's settings field.
   */
  public static void injectBookingSettings(FriendsActivity instance, BookingSettings friendsStore) {
    instance.settings = friendsStore;
  }

  public static void injectEventBus(FriendsActivity instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectSharedPreferences(FriendsActivity instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectConnectivityChecker(FriendsActivity instance, ConnectivityChecker connectivityChecker) {
    instance.connectivityChecker = connectivityChecker;
  }

  /**
   * The AuthSession is stored as userService.
   */
  public static void injectAuthSession(FriendsActivity instance, AuthSession userService) {
    instance.userService = userService;
  }
}
