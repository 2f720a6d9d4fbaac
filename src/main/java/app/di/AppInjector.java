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
     * Each target type appears exactly once here, so a new target class needs its own method.
     */
    void injectSignInFragment(SignInFragment i);

    void injectAreaFragment(AreaFragment i);

    void injectChooseAreaFragment(ChooseAreaFragment i);

    void injectSplashActivity(SplashActivity i);

    /**
     * This injects SlopesAndLiftsFragment from app.capture. The "Area" prefix in the name has no
     * counterpart in the type.
     */
    void injectAreaLiftsAndSlopesFragment(SlopesAndLiftsFragment i);

    /**
     * This injects SlopesFragment from app.capture, despite the "Area" prefix in the name.
     */
    void injectAreaSlopesFragment(SlopesFragment i);

    void injectMapActivity(MapActivity i);

    /**
     * The name does not match the parameter. This method injects EditAreaActivity, and the
     * parameter type, not the method name, decides which class is filled.
     */
    void injectEditLocationDescriptionActivity(EditAreaActivity i);

    void injectFriendsActivity(FriendsActivity i);

    void injectGeoCaptureLocationService(GeoCaptureLocationService i);

    void injectUnityPlayerActivity(UnityPlayerActivity unityPlayerActivity);

    void injectFeedbackMainActivity(FeedbackMainActivity feedbackMainActivity);

    void injectFeedbackActivity(FeedbackActivity feedbackActivity);

    void injectEditAndCaptureActivity(EditAndCaptureActivity a);

    void injectCaptureActivity(CaptureActivity captureActivity);

    void injectPairActivity(PairActivity pairActivity);

    void injectFriendsFragment(FriendsFragment o);

    /**
     * The target here is MoreFragment from the provider package, not a screen or service.
     */
    void injectProviderDependency(MoreFragment o);

    void injectHomeFragment(HomeFragment o);

    void injectMapFragment(MapFragment mapFragment);

    void injectFriendsOverviewFragment(FriendsOverviewFragment friendsOverviewFragment);

    /**
     * This injects ChangeAreaActivity. The parameter name is only a label and has no effect on the
     * target.
     */
    void injectChangeAreaActivity(ChangeAreaActivity newAreaActivity);

    /**
     * This takes a PoiBookingActivity. The parameter name does not change which class is injected.
     */
    void injectPoiBookingActivity(PoiBookingActivity injectorTest);

    void injectActivityTrackingService(ActivityTrackingService s);
    void injectFriendLocationUpdateJobService(FriendLocationUpdateJobService s);
    void injectMainActivity(MainActivity s);
    void injectMainActivityNew(MainActivityNew s);

    void injectInstanceIdListenerService(SkiInstanceIDListenerService s);
    void injectLocationService(LocationService s);
    void injectLocationUpdateService(LocationUpdateService s);
    void injectWeatherView(WeatherView s);
    void injectGcmListenerService(SkiGcmListenerService s);

    void injectPromoteActivity(PromoteActivity promoteActivity);

    void injectDebugActivity(DebugActivity debugActivity);

    void injectDebugActivity(com.galmelor.ski.app.view.DebugActivity debugActivity);

    void injectGeneralLocationService(GeneralLocationService generalLocationService);

    void injectSettingsActivity(SettingsActivity settingsActivity);

    void injectLocationToFriendsUpdateService(LocationToFriendsUpdateService locationToFriendsUpdateService);

    void injectEmptyLocationSenderService(EmptyLocationSenderService emptyLocationSenderService);
    void injectDiaryActivity(DiaryActivity diaryActivity);
}
