/*
 * Fills SplashActivity's dependency fields from outside: each method takes the activity and one
 * object and overwrites one field. The methods don't depend on one another, so their order doesn't
 * matter, and a field keeps its old value until its method runs.
 */
package appstate;

import android.content.SharedPreferences;
import app.remote.RemoteDataSource;
import app.remote2.AreaRepository;
import app.remote2.AuthSession;
import app.remote2.BookingSettings;
import app.remote2.FriendSync;
import com.galmelor.ski.app.view.SplashActivity;
import event.EventBus;

/**
 * Writes the component's objects into SplashActivity's fields, one static method per binding.
 */
public final class SplashActivityInjector {
  public static void injectSharedPreferences(SplashActivity instance, SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectEventBus(SplashActivity instance, EventBus bus) {
    instance.bus = bus;
  }

  /**
   * The activity itself reads this field, so the data source must be set before it is used.
   */
  public static void injectRemoteDataSource(SplashActivity instance, RemoteDataSource remoteDataSource) {
    instance.remoteDataSource = remoteDataSource;
  }

  /**
   * The AuthSession parameter and the field it writes are both named userService, not after their
   * type.
   */
  public static void injectAuthSession(SplashActivity instance, AuthSession userService) {
    instance.userService = userService;
  }

  public static void injectAreaRepository(SplashActivity instance, AreaRepository areaRepository) {
    instance.areaRepository = areaRepository;
  }

  /**
   * The FriendSync goes into the field named friendSync.
   */
  public static void injectFriendSync(SplashActivity instance, FriendSync friendSync) {
    instance.friendSync = friendSync;
  }

  public static void injectBookingSettings(SplashActivity instance, BookingSettings bookingSettings) {
    instance.bookingSettings = bookingSettings;
  }
}
