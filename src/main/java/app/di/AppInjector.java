/*
 * Declares one interface whose methods each take a single object of its own target type and return
 * nothing, so whatever an implementation does happens on the passed instance rather than through a
 * return value. Callers hand an already-created object to the method matching its class. Each
 * parameter type appears once, except that two different classes are both named DebugActivity.
 * Adding a new target means declaring one more single-argument method here and implementing it
 * wherever this interface is implemented.
 */
package app.di;

import com.galmelor.ski.app.MainActivity;
import com.galmelor.ski.app.MainActivityNew;
import com.galmelor.ski.app.gcm.SkiGcmListenerService;
import com.galmelor.ski.app.gcm.SkiInstanceIDListenerService;
import com.galmelor.ski.app.jobs.FriendLocationUpdateJobService;
import com.galmelor.ski.app.services.LocationService;
import com.galmelor.ski.app.view.SplashActivity;
import com.galmelor.ski.app.view.changearea.ChangeAreaActivity;
import com.galmelor.ski.app.view.changearea.GeneralLocationService;
import com.galmelor.ski.app.view.debug.DebugActivity;
import com.galmelor.ski.app.view.diary.DiaryActivity;
import com.galmelor.ski.app.view.editandcapture.CaptureActivity;
import com.galmelor.ski.app.view.editandcapture.EditAndCaptureActivity;
import com.galmelor.ski.app.view.editandcapture.EditAreaActivity;
import com.galmelor.ski.app.view.editandcapture.GeoCaptureLocationService;
import com.galmelor.ski.app.view.feedback.FeedbackActivity;
import com.galmelor.ski.app.view.feedback.FeedbackMainActivity;
import com.galmelor.ski.app.view.friends.EmptyLocationSenderService;
import com.galmelor.ski.app.view.friends.FriendsActivity;
import com.galmelor.ski.app.view.friends.LocationToFriendsUpdateService;
import com.galmelor.ski.app.view.friends.PairActivity;
import com.galmelor.ski.app.view.general.PoiBookingActivity;
import com.galmelor.ski.app.view.home.ActivityTrackingService;
import com.galmelor.ski.app.view.main.home.WeatherView;
import com.galmelor.ski.app.view.map.LocationUpdateService;
import com.galmelor.ski.app.view.map.MapActivity;
import com.galmelor.ski.app.view.promote.PromoteActivity;
import com.galmelor.ski.app.view.settings.SettingsActivity;
import com.galmelor.ski.view.UnityPlayerActivity;

import app.area2.AreaFragment;
import app.area.ChooseAreaFragment;
import app.area2.SignInFragment;

import app.capture.SlopesAndLiftsFragment;
import app.capture.SlopesFragment;

import app.friends2.FriendsFragment;

import app.area2.HomeFragment;

import mapview.MapFragment;

import app.injection.FriendsOverviewFragment;

import app.more.MoreFragment;

/**
 * Injection component: one member-injection method per target class.
 */
public interface AppInjector {

    /**
     * Method names mirror their parameter types, but the compiler checks only the parameter type,
     * so a mismatched name would still compile and mislead readers.
     */
    void injectSignInFragment(SignInFragment signInFragment);

    void injectAreaFragment(AreaFragment areaFragment);

    void injectChooseAreaFragment(ChooseAreaFragment chooseAreaFragment);

    void injectSplashActivity(SplashActivity splashActivity);

    void injectSlopesAndLiftsFragment(SlopesAndLiftsFragment slopesAndLiftsFragment);

    void injectSlopesFragment(SlopesFragment slopesFragment);

    void injectMapActivity(MapActivity mapActivity);

    void injectEditAreaActivity(EditAreaActivity editAreaActivity);

    void injectFriendsActivity(FriendsActivity friendsActivity);

    void injectGeoCaptureLocationService(GeoCaptureLocationService geoCaptureLocationService);

    void injectUnityPlayerActivity(UnityPlayerActivity unityPlayerActivity);

    void injectFeedbackMainActivity(FeedbackMainActivity feedbackMainActivity);

    void injectFeedbackActivity(FeedbackActivity feedbackActivity);

    void injectEditAndCaptureActivity(EditAndCaptureActivity editAndCaptureActivity);

    void injectCaptureActivity(CaptureActivity captureActivity);

    void injectPairActivity(PairActivity pairActivity);

    /**
     * FriendsFragment resolves to the app.friends2 import, a different type from FriendsActivity
     * above, so each needs its own method.
     */
    void injectFriendsFragment(FriendsFragment friendsFragment);

    /**
     * The target here is MoreFragment from the app.more package, the More page.
     */
    void injectMoreFragment(MoreFragment moreFragment);

    /**
     * HomeFragment resolves to the app.area2 import, the same package as SignInFragment and
     * AreaFragment.
     */
    void injectHomeFragment(HomeFragment homeFragment);

    /**
     * MapFragment comes from the mapview package, not from the package that holds MapActivity.
     */
    void injectMapFragment(MapFragment mapFragment);

    /**
     * FriendsOverviewFragment is imported from app.injection, so moving that class means updating
     * the import here.
     */
    void injectFriendsOverviewFragment(FriendsOverviewFragment friendsOverviewFragment);

    void injectChangeAreaActivity(ChangeAreaActivity changeAreaActivity);

    void injectPoiBookingActivity(PoiBookingActivity poiBookingActivity);

    /**
     * From here on, parameters use generic names such as service, activity or view, and only the
     * declared type tells the methods apart.
     */
    void injectActivityTrackingService(ActivityTrackingService service);
    void injectFriendLocationUpdateJobService(FriendLocationUpdateJobService service);
    void injectMainActivity(MainActivity activity);
    void injectMainActivityNew(MainActivityNew activity);

    void injectInstanceIdListenerService(SkiInstanceIDListenerService service);
    void injectLocationService(LocationService service);
    void injectLocationUpdateService(LocationUpdateService service);
    void injectWeatherView(WeatherView view);
    void injectGcmListenerService(SkiGcmListenerService service);

    void injectPromoteActivity(PromoteActivity promoteActivity);

    /**
     * This overload takes the DebugActivity imported from view.debug. Java picks between the two
     * injectDebugActivity methods by the argument's static type.
     */
    void injectDebugActivity(DebugActivity debugActivity);

    /**
     * This overload takes the DebugActivity from com.galmelor.ski.app.view, a separate class. An
     * argument whose declared type is a common supertype of both fits neither overload and fails
     * to compile.
     */
    void injectDebugActivity(com.galmelor.ski.app.view.DebugActivity debugActivity);

    void injectGeneralLocationService(GeneralLocationService generalLocationService);

    void injectSettingsActivity(SettingsActivity settingsActivity);

    void injectLocationToFriendsUpdateService(LocationToFriendsUpdateService locationToFriendsUpdateService);

    void injectEmptyLocationSenderService(EmptyLocationSenderService emptyLocationSenderService);
    /**
     * Declaration order inside the interface has no effect on behaviour, so new methods can go
     * anywhere.
     */
    void injectDiaryActivity(DiaryActivity diaryActivity);
}
