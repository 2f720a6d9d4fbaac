package app.di;

import retrofit2.Retrofit;

import android.content.Context;
import android.content.SharedPreferences;

import app.friends.EmptyLocationSenderServiceInjector;
import app.friends.FriendsActivityInjector;
import app.friends.LocationToFriendsUpdateServiceInjector;
import app.friends.PairActivityInjector;

import bb.PoiBookingActivityInjector;

import app.attrs.AppModel;
import app.attrs.MainActivityInjector;
import app.attrs.MainActivityNewInjector;

import com.galmelor.ski.app.MainActivity;
import com.galmelor.ski.app.MainActivityNew;
import com.galmelor.ski.app.gcm.SkiGcmListenerService;
import com.galmelor.ski.app.gcm.SkiInstanceIDListenerService;
import com.galmelor.ski.app.gcm.SkiInstanceIDListenerServiceInjector;
import com.galmelor.ski.app.jobs.FriendLocationUpdateJobService;
import com.galmelor.ski.app.services.LocationService;
import com.galmelor.ski.app.view.SplashActivity;
import com.galmelor.ski.app.view.changearea.ChangeAreaActivity;
import com.galmelor.ski.app.view.changearea.GeneralLocationService;
import com.galmelor.ski.app.view.changearea.GeneralLocationServiceInjector;
import com.galmelor.ski.app.view.debug.DebugActivity;
import com.galmelor.ski.app.view.diary.DiaryActivity;
import com.galmelor.ski.app.view.diary.DiaryActivityInjector;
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
import com.galmelor.ski.app.view.home.ActivityTrackingServiceInjector;
import com.galmelor.ski.app.view.main.home.WeatherView;
import com.galmelor.ski.app.view.map.LocationUpdateService;
import com.galmelor.ski.app.view.map.LocationUpdateServiceInjector;
import com.galmelor.ski.app.view.map.MapActivity;
import com.galmelor.ski.app.view.promote.PromoteActivity;
import com.galmelor.ski.app.view.settings.SettingsActivity;
import com.galmelor.ski.view.UnityPlayerActivity;
import com.galmelor.ski.view.UnityPlayerActivityInjector;

import com.google.android.gms.ads.AdRequest;

import app.cache.AreaCacheStore;
import app.cache.SkiDatabaseHelper;
import app.cache.TrackingStore;

import app.area.ChooseAreaFragment;
import app.area.FieldInjector;

import app.friends2.FriendsFragment;
import app.friends2.FriendsListPresenter;
import app.friends2.FriendsListPresenterFactory;
import app.friends2.FriendsListPresenterInjector;

import app.di2.AppModule;
import app.di2.ElevationCacheFactory;
import app.di2.DatabaseHelperFactory;
import app.di2.AppPreferencesFactory;
import app.di2.UnityBridgeFactory;
import app.di2.BookingSettingsFactory;
import app.di2.ConnectivityCheckerFactory;
import app.di2.ContextFactory;
import app.di2.HttpCacheFactory;
import app.di2.GsonFactory;
import app.di2.EventBusFactory;
import app.di2.AdRequestFactory;
import app.di2.NetworkModule;
import app.di2.StringQueryFactory;
import app.di2.AreaProximityFinderFactory;
import app.di2.AreaCacheStoreFactory;
import app.di2.RemoteDataSourceFactory;
import app.di2.PreferencesFactory;
import app.di2.ElevationManagerFactory;
import app.di2.FriendSyncFactory;
import app.di2.DiariesProviderFactory;
import app.di2.LocationRepositoryFactory;
import app.di2.LocationIdResolverFactory;
import app.di2.OkHttpClientFactory;
import app.di2.AppModelFactory;
import app.di2.AuthSessionFactory;
import app.di2.RemoteQueryFactory;
import app.di2.CompactAreaRepositoryFactory;
import app.di2.AreaRepositoryFactory;
import app.di2.TrackingStoreFactory;
import app.di2.AreaSummariesSourceFactory;
import app.di2.ElevationApiFactory;
import app.di2.AreaBoundarySyncFactory;
import app.di2.SkiStoreFactory;
import app.di2.RetrofitFactory;

import app.injection.ComponentFactory;
import app.injection.ComponentInjector;
import app.injection.FriendsOverviewFragment;
import app.injection.FriendsOverviewPresenter;

import app.area2.AreaDetailPresenter;
import app.area2.AreaDetailPresenterFactory;
import app.area2.AreaDetailPresenterInjector;
import app.area2.AreaFragment;
import app.area2.HomeFragment;
import app.area2.HomePresenter;
import app.area2.HomePresenterFactory;
import app.area2.HomePresenterInjector;
import app.area2.SignInFragment;
import app.area2.SignInFragmentInjector;
import app.area2.WeatherViewInjector;

import event.EventBus;

import mapview.MapFragment;
import mapview.MapPresenter;
import mapview.MapPresenterFactory;
import mapview.MapPresenterInjector;

import app.more.ProviderDependency;
import lb.ProviderDependencyInjector;

import com.google.gson.Gson;

import ma.SkiGcmListenerServiceInjector;

import mb.MapActivityInjector;

import app.data.AreaBoundarySync;
import app.data.ConnectivityChecker;
import app.data.ElevationManager;

import oa.FriendLocationUpdateJobServiceInjector;

import ob.SettingsActivityInjector;

import app.remote.ElevationApi;
import app.remote.RemoteDataSource;

import permission.LocationServiceInjector;

import appstate.AppPreferences;
import appstate.SplashActivityInjector;
import appstate.UnityBridge;

import ta.MvpFragmentInjector;

import app.areas2.ChangeAreaActivityInjector;

import va.DebugActivityInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import app.capture.CaptureActivityInjector;
import app.capture.EditAreaActivityInjector;
import app.capture.GeoCaptureLocationServiceInjector;
import app.capture.SlopesAndLiftsFragment;
import app.capture.SlopesAndLiftsFragmentInjector;
import app.capture.SlopesFragment;
import app.capture.SlopesFragmentInjector;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import app.remote2.SkiStore;
import app.remote2.ElevationCache;
import app.remote2.AreaProximityFinder;
import app.remote2.AreaRepository;
import app.remote2.AreaSummariesSource;
import app.remote2.AuthSession;
import app.remote2.BookingSettings;
import app.remote2.CompactAreaRepository;
import app.remote2.DiariesProvider;
import app.remote2.FriendSync;
import app.remote2.LocationIdResolver;
import app.remote2.LocationRepository;
import app.remote2.RemoteQuery;
import app.remote2.StringQuery;

import app.feedback.inject.FeedbackActivityInjector;
import app.feedback.inject.FeedbackMainActivityInjector;

/**
 * Holds one lazily created, cached instance per binding and copies those instances into
 * activities, services, fragments and presenters through their injector classes. Instances come
 * only from builder(), which requires both modules.
 */
public final class AppComponentImpl implements AppInjector {
  /**
   * Each field is identified by its type parameter, and the injectors below look up the field
   * holding the type they need. For example, every EventBus comes from apiClient and every
   * AreaBoundarySync from locationRepository.
   */
  private Provider<Cache> locationProvider;

  private Provider<Context> appContext;

  private Provider<AppPreferences> notificationHelper;

  private Provider<Retrofit> gsonFactory;

  private Provider<OkHttpClient> retrofitBuilder;

  private Provider<EventBus> apiClient;

  private Provider<ElevationApi> mapService;

  private Provider<SkiDatabaseHelper> databaseHolder;

  private Provider<Gson> analyticsTracker;

  private Provider<SharedPreferences> sharedPreferences;

  private Provider<UnityBridge> friendRepository;

  private Provider<FriendSync> friendsService;

  private Provider<BookingSettings> locationStore;

  private Provider<AreaProximityFinder> weatherRepository;

  private Provider<TrackingStore> captureRepository;

  private Provider<LocationIdResolver> activityTracker;

  private Provider<CompactAreaRepository> photoStore;

  private Provider<AuthSession> userSettings;

  private Provider<DiariesProvider> diaryStore;

  private Provider<ElevationManager> spotRepository;

  private Provider<AreaRepository> fileStore;

  private Provider<LocationRepository> geoService;

  private Provider<AreaBoundarySync> locationRepository;

  private Provider<SkiStore> areaCache;

  private Provider<RemoteQuery> pairingService;

  private Provider<AreaCacheStore> databaseProvider;

  private Provider<ConnectivityChecker> sessionManager;

  private Provider<RemoteDataSource> syncScheduler;

  private Provider<AppModel> permissionChecker;

  private Provider<ElevationCache> spotDao;

  private Provider<StringQuery> weatherService;

  private Provider<AdRequest> diaryRepository;

  private Provider<AreaSummariesSource> areaRepository;

  /**
   * Private so that every instance goes through Builder, which has already checked both modules
   * for null.
   */
  private AppComponentImpl(AppModule appModuleParam, NetworkModule networkModuleParam) {
    initialize(appModuleParam, networkModuleParam);
  }

  /**
   * Each call returns a fresh Builder. Components built from separate builders share no cached
   * instances.
   */
  public static Builder builder() {
    return new Builder();
  }

  // Every binding is wrapped so that it is created once and then reused.
  private void initialize(final AppModule appModuleParam, final NetworkModule networkModuleParam) {
    // Assignment order matters. Each factory receives the current value of the provider fields
    // passed to it, so a field must be assigned before any line that passes it. Moving appContext
    // below sharedPreferences, for instance, would hand PreferencesFactory a null provider.
    // appContext goes first because sharedPreferences, sessionManager, locationProvider,
    // notificationHelper, userSettings, databaseHolder and friendRepository all take it.
    this.appContext = DoubleCheck.provider(ContextFactory.create(appModuleParam));
    this.sharedPreferences = DoubleCheck.provider(PreferencesFactory.create(appModuleParam, appContext));
    this.apiClient = DoubleCheck.provider(EventBusFactory.create(appModuleParam));
    this.sessionManager = DoubleCheck.provider(ConnectivityCheckerFactory.create(networkModuleParam, appContext));
    // analyticsTracker needs only the module, but it must precede gsonFactory, pairingService,
    // databaseProvider, friendsService, friendRepository, captureRepository and activityTracker,
    // which all take it.
    this.analyticsTracker = DoubleCheck.provider(GsonFactory.create(appModuleParam));
    this.locationProvider = DoubleCheck.provider(HttpCacheFactory.create(networkModuleParam, appContext));
    // This is a chain: retrofitBuilder needs locationProvider from the line above, and gsonFactory
    // needs both analyticsTracker and retrofitBuilder. Then mapService needs gsonFactory, and
    // areaCache needs mapService.
    this.retrofitBuilder = DoubleCheck.provider(OkHttpClientFactory.create(networkModuleParam, locationProvider));
    this.gsonFactory = DoubleCheck.provider(RetrofitFactory.create(networkModuleParam, analyticsTracker, retrofitBuilder));
    this.mapService = DoubleCheck.provider(ElevationApiFactory.create(networkModuleParam, gsonFactory));
    this.areaCache = DoubleCheck.provider(SkiStoreFactory.create(networkModuleParam, sessionManager, mapService));
    this.pairingService = DoubleCheck.provider(RemoteQueryFactory.create(networkModuleParam, analyticsTracker));
    this.notificationHelper = DoubleCheck.provider(AppPreferencesFactory.create(appModuleParam, appContext, sharedPreferences, apiClient));
    // This binding has the widest fan-in here, with six providers. pairingService and
    // notificationHelper were assigned on the two lines just above, so neither can move below this
    // line.
    this.userSettings = DoubleCheck.provider(AuthSessionFactory.create(networkModuleParam, pairingService, sessionManager, sharedPreferences, apiClient, appContext, notificationHelper));
    // syncScheduler takes userSettings. The first get() on it therefore also builds userSettings
    // and all six of its inputs.
    this.syncScheduler = DoubleCheck.provider(RemoteDataSourceFactory.create(networkModuleParam, sessionManager, areaCache, pairingService, userSettings, sharedPreferences));
    this.databaseHolder = DoubleCheck.provider(DatabaseHelperFactory.create(appModuleParam, appContext));
    // databaseProvider feeds spotDao, spotRepository, photoStore, geoService, locationRepository
    // and diaryStore, so it must stay ahead of all of them.
    this.databaseProvider = DoubleCheck.provider(AreaCacheStoreFactory.create(appModuleParam, databaseHolder, analyticsTracker));
    this.spotDao = DoubleCheck.provider(ElevationCacheFactory.create(appModuleParam, databaseProvider));
    // spotRepository reads databaseProvider and spotDao, both assigned just above. fileStore in
    // turn depends on spotRepository and photoStore.
    this.spotRepository = DoubleCheck.provider(ElevationManagerFactory.create(appModuleParam, databaseProvider, sharedPreferences, mapService, sessionManager, spotDao));
    this.photoStore = DoubleCheck.provider(CompactAreaRepositoryFactory.create(appModuleParam, databaseProvider));
    this.fileStore = DoubleCheck.provider(AreaRepositoryFactory.create(appModuleParam, apiClient, userSettings, sharedPreferences, spotRepository, photoStore));
    this.friendsService = DoubleCheck.provider(FriendSyncFactory.create(appModuleParam, apiClient, sharedPreferences, analyticsTracker, userSettings, syncScheduler));
    // locationStore, permissionChecker and diaryRepository take only the module. Their position in
    // this method is free as long as they precede the bindings that use them.
    this.locationStore = DoubleCheck.provider(BookingSettingsFactory.create(appModuleParam));
    this.weatherService = DoubleCheck.provider(StringQueryFactory.create(appModuleParam, syncScheduler));
    this.geoService = DoubleCheck.provider(LocationRepositoryFactory.create(appModuleParam, databaseProvider, weatherService, sharedPreferences));
    this.permissionChecker = DoubleCheck.provider(AppModelFactory.create(appModuleParam));
    this.areaRepository = DoubleCheck.provider(AreaSummariesSourceFactory.create(appModuleParam, apiClient, userSettings, permissionChecker));
    this.locationRepository = DoubleCheck.provider(AreaBoundarySyncFactory.create(appModuleParam, apiClient, databaseProvider));
    this.friendRepository = DoubleCheck.provider(UnityBridgeFactory.create(appModuleParam, appContext, analyticsTracker));
    this.diaryRepository = DoubleCheck.provider(AdRequestFactory.create(appModuleParam));
    // weatherRepository needs areaRepository, which is assigned a few lines earlier.
    // activityTracker below needs weatherRepository and captureRepository in turn.
    this.weatherRepository = DoubleCheck.provider(AreaProximityFinderFactory.create(appModuleParam, apiClient, areaRepository));
    this.captureRepository = DoubleCheck.provider(TrackingStoreFactory.create(appModuleParam, databaseHolder, analyticsTracker));
    this.activityTracker = DoubleCheck.provider(LocationIdResolverFactory.create(appModuleParam, weatherRepository, userSettings, captureRepository, analyticsTracker));
    // diaryStore is made from the area store and the tracked fixes (captureRepository, above).
    this.diaryStore = DoubleCheck.provider(DiariesProviderFactory.create(appModuleParam, databaseProvider, captureRepository));
  }

  /**
   * Each public inject method only delegates to a private helper that fills the members. The
   * helpers return the instance so the presenter-building methods at the end can chain them.
   */
  @Override
  public void injectLocationService(LocationService locationService) {
    injectLocationService2(locationService);
  }

  @Override
  public void injectChangeAreaActivity(ChangeAreaActivity arg0) {
    injectChangeAreaActivity2(arg0);
  }

  @Override
  public void injectPairActivity(PairActivity pairActivity) {
    injectPairActivity2(pairActivity);
  }

  @Override
  public void injectSplashActivity(SplashActivity splashActivity) {
    injectSplashActivity2(splashActivity);
  }

  @Override
  public void injectInstanceIdListenerService(
      SkiInstanceIDListenerService skiInstanceIDListenerService) {
    injectInstanceIdService(skiInstanceIDListenerService);
  }

  @Override
  public void injectFriendsActivity(FriendsActivity friendsActivity) {
    injectFriendsActivity2(friendsActivity);
  }

  @Override
  public void injectHomeFragment(HomeFragment searchFragment) {
    injectSearchFragment(searchFragment);
  }

  @Override
  public void injectAreaLiftsAndSlopesFragment(SlopesAndLiftsFragment loginActivity) {
    injectLoginActivity(loginActivity);
  }

  @Override
  public void injectMapFragment(MapFragment mapPresenter) {
    injectPromoFragment(mapPresenter);
  }

  @Override
  public void injectEditAndCaptureActivity(EditAndCaptureActivity arg0) {
    // No members found.
  }

  @Override
  public void injectCaptureActivity(CaptureActivity arg0) {
    injectCaptureActivity2(arg0);
  }

  @Override
  public void injectFriendsFragment(FriendsFragment spotFragment) {
    injectSpotFragment(spotFragment);
  }

  @Override
  public void injectAreaSlopesFragment(SlopesFragment fragment) {
    injectFragment(fragment);
  }

  @Override
  public void injectProviderDependency(ProviderDependency tutorialFragment) {
    injectTutorialFragment(tutorialFragment);
  }

  @Override
  public void injectActivityTrackingService(ActivityTrackingService activityTrackingService2) {
    injectActivityTrackingService2(activityTrackingService2);
  }

  @Override
  public void injectFeedbackMainActivity(FeedbackMainActivity feedbackMainActivity) {
    injectFeedbackMainActivity2(feedbackMainActivity);
  }

  @Override
  public void injectEditLocationDescriptionActivity(EditAreaActivity editAreaActivity) {
    injectEditAreaActivity2(editAreaActivity);
  }

  @Override
  public void injectPoiBookingActivity(PoiBookingActivity poiBookingActivity) {
    injectPoiBookingActivity2(poiBookingActivity);
  }

  @Override
  public void injectSettingsActivity(SettingsActivity settingsActivity) {
    injectSettingsActivity2(settingsActivity);
  }

  @Override
  public void injectGeoCaptureLocationService(GeoCaptureLocationService geoCaptureLocationService) {
    injectGeoCaptureLocationService2(geoCaptureLocationService);
  }

  @Override
  public void injectWeatherView(WeatherView weatherView) {
    injectWeatherView2(weatherView);
  }

  @Override
  public void injectPromoteActivity(PromoteActivity promoteActivity) {
    // No members found.
  }

  @Override
  public void injectEmptyLocationSenderService(
      EmptyLocationSenderService emptyLocationSenderService) {
    injectEmptyLocationSenderService2(emptyLocationSenderService);
  }

  @Override
  public void injectLocationUpdateService(LocationUpdateService locationUpdateService) {
    injectLocationUpdateService2(locationUpdateService);
  }

  @Override
  public void injectFriendsOverviewFragment(FriendsOverviewFragment mapFragment) {
    injectMapFragment(mapFragment);
  }

  @Override
  public void injectFriendLocationUpdateJobService(
      FriendLocationUpdateJobService friendLocationUpdateJobService) {
    injectFriendLocationUpdateJobService2(friendLocationUpdateJobService);
  }

  @Override
  public void injectAreaFragment(AreaFragment friendLocationUpdater) {
    injectDialog(friendLocationUpdater);
  }

  @Override
  public void injectMapActivity(MapActivity mapActivity) {
    injectMapActivity2(mapActivity);
  }

  @Override
  public void injectMainActivity(MainActivity mainActivity) {
    injectMainActivity2(mainActivity);
  }

  @Override
  public void injectFeedbackActivity(FeedbackActivity feedbackActivity) {
    injectFeedbackActivity2(feedbackActivity);
  }

  @Override
  public void injectGcmListenerService(SkiGcmListenerService gcmListenerService) {
    injectGcmListenerService2(gcmListenerService);
  }

  @Override
  public void injectLocationToFriendsUpdateService(
      LocationToFriendsUpdateService locationToFriendsUpdateService) {
    injectLocationToFriendsUpdateService2(locationToFriendsUpdateService);
  }

  @Override
  public void injectSignInFragment(SignInFragment sessionManager) {
    injectFirebaseMessage(sessionManager);
  }

  @Override
  public void injectMainActivityNew(MainActivityNew mainActivityNew) {
    injectMainActivityNew2(mainActivityNew);
  }

  @Override
  public void injectUnityPlayerActivity(UnityPlayerActivity activity) {
    injectUnityPlayerActivity2(activity);
  }

  @Override
  public void injectDebugActivity(DebugActivity debugActivity) {
    injectDebugActivity2(debugActivity);
  }

  @Override
  public void injectDebugActivity(com.galmelor.ski.app.view.DebugActivity debugActivity) {
    com.galmelor.ski.app.view.DebugActivityInjector.injectAuthSession(debugActivity, userSettings.get());
    com.galmelor.ski.app.view.DebugActivityInjector.injectSharedPreferences(debugActivity, sharedPreferences.get());
  }

  @Override
  public void injectGeneralLocationService(GeneralLocationService generalLocationService) {
    GeneralLocationServiceInjector.injectEventBus(generalLocationService, apiClient.get());
    GeneralLocationServiceInjector.injectBookingSettings(generalLocationService, locationStore.get());
  }

  @Override
  public void injectDiaryActivity(DiaryActivity diaryActivity) {
    injectDiaryActivity2(diaryActivity);
  }

  @Override
  public void injectChooseAreaFragment(ChooseAreaFragment settingsFragment) {
    injectSettingsFragment(settingsFragment);
  }

  /**
   * Each get() returns the cached instance. On the first call it creates that instance and every
   * binding it depends on, so the first screen or service injected can trigger most of the
   * construction in initialize.
   */
  private ActivityTrackingService injectActivityTrackingService2(
      ActivityTrackingService instance) {
    ActivityTrackingServiceInjector.injectAppStateHolder(instance, analyticsTracker.get());
    ActivityTrackingServiceInjector.injectAuthSession(instance, userSettings.get());
    ActivityTrackingServiceInjector.injectLocationIdResolver(instance, activityTracker.get());
    ActivityTrackingServiceInjector.injectBookingSettings(instance, locationStore.get());
    return instance;
  }

  /**
   * Fragments filled through MvpFragmentInjector receive a newly built presenter on every
   * injection rather than a cached one. This is because the presenter-building methods at the end
   * create a fresh instance per call.
   */
  private AreaFragment injectDialog(AreaFragment instance) {
    MvpFragmentInjector.injectPresenter(instance, friendLocationUpdater());
    return instance;
  }

  /**
   * Called only from friendLocationUpdater, on a presenter just made by
   * AreaDetailPresenterFactory. The returned object is what AreaFragment receives.
   */
  private AreaDetailPresenter injectHomeFragment(AreaDetailPresenter instance) {
    AreaDetailPresenterInjector.injectContext(instance, appContext.get());
    AreaDetailPresenterInjector.injectAuthSession(instance, userSettings.get());
    AreaDetailPresenterInjector.injectAreaRepository(instance, fileStore.get());
    AreaDetailPresenterInjector.injectLocationRepository(instance, geoService.get());
    AreaDetailPresenterInjector.injectAreaSummariesSource(instance, areaRepository.get());
    AreaDetailPresenterInjector.injectEventBus(instance, apiClient.get());
    AreaDetailPresenterInjector.injectSharedPreferences(instance, sharedPreferences.get());
    AreaDetailPresenterInjector.injectAppStateHolder(instance, analyticsTracker.get());
    AreaDetailPresenterInjector.injectUnityBridge(instance, friendRepository.get());
    return instance;
  }

  private CaptureActivity injectCaptureActivity2(CaptureActivity instance) {
    CaptureActivityInjector.injectAreaRepository(instance, fileStore.get());
    CaptureActivityInjector.injectLocationRepository(instance, geoService.get());
    CaptureActivityInjector.injectEventBus(instance, apiClient.get());
    CaptureActivityInjector.injectSharedPreferences(instance, sharedPreferences.get());
    return instance;
  }

  private ChangeAreaActivity injectChangeAreaActivity2(ChangeAreaActivity instance) {
    ChangeAreaActivityInjector.injectAreaSummariesSource(instance, areaRepository.get());
    ChangeAreaActivityInjector.injectAuthSession(instance, userSettings.get());
    ChangeAreaActivityInjector.injectBookingSettings(instance, locationStore.get());
    ChangeAreaActivityInjector.injectEventBus(instance, apiClient.get());
    ChangeAreaActivityInjector.injectSharedPreferences(instance, sharedPreferences.get());
    ChangeAreaActivityInjector.injectConnectivityChecker(instance, sessionManager.get());
    return instance;
  }

  /**
   * injectSharedPreferences and injectPreferences both receive the same cached SharedPreferences
   * object.
   */
  private ChooseAreaFragment injectSettingsFragment(ChooseAreaFragment instance) {
    FieldInjector.injectContext(instance, appContext.get());
    FieldInjector.injectSharedPreferences(instance, sharedPreferences.get());
    FieldInjector.injectAreaSummariesSource(instance, areaRepository.get());
    FieldInjector.injectAuthSession(instance, userSettings.get());
    FieldInjector.injectBookingSettings(instance, locationStore.get());
    FieldInjector.injectEventBus(instance, apiClient.get());
    FieldInjector.injectPreferences(instance, sharedPreferences.get());
    FieldInjector.injectConnectivityChecker(instance, sessionManager.get());
    FieldInjector.injectAppModel(instance, permissionChecker.get());
    FieldInjector.injectDiaryRepository(instance, diaryRepository.get());
    return instance;
  }

  private DebugActivity injectDebugActivity2(DebugActivity instance) {
    DebugActivityInjector.injectSharedPreferences(instance, sharedPreferences.get());
    DebugActivityInjector.injectAuthSession(instance, userSettings.get());
    DebugActivityInjector.injectAppPreferences(instance, notificationHelper.get());
    return instance;
  }

  private DiaryActivity injectDiaryActivity2(DiaryActivity instance) {
    DiaryActivityInjector.injectDiariesProvider(instance, diaryStore.get());
    DiaryActivityInjector.injectEventBus(instance, apiClient.get());
    DiaryActivityInjector.injectAuthSession(instance, userSettings.get());
    return instance;
  }

  private EditAreaActivity injectEditAreaActivity2(EditAreaActivity instance) {
    EditAreaActivityInjector.injectAreaRepository(instance, fileStore.get());
    EditAreaActivityInjector.injectAreaSummariesSource(instance, areaRepository.get());
    EditAreaActivityInjector.injectElevationApi(instance, mapService.get());
    return instance;
  }

  private EmptyLocationSenderService injectEmptyLocationSenderService2(
      EmptyLocationSenderService instance) {
    EmptyLocationSenderServiceInjector.injectAppStateHolder(instance, analyticsTracker.get());
    EmptyLocationSenderServiceInjector.injectAuthSession(instance, userSettings.get());
    EmptyLocationSenderServiceInjector.injectRemoteDataSource(instance, syncScheduler.get());
    EmptyLocationSenderServiceInjector.injectFriendSync(instance, friendsService.get());
    return instance;
  }

  private FeedbackActivity injectFeedbackActivity2(FeedbackActivity instance) {
    FeedbackActivityInjector.injectAppStateHolder(instance, analyticsTracker.get());
    FeedbackActivityInjector.injectSharedPreferences(instance, sharedPreferences.get());
    FeedbackActivityInjector.injectRemoteDataSource(instance, syncScheduler.get());
    return instance;
  }

  private FeedbackMainActivity injectFeedbackMainActivity2(FeedbackMainActivity instance) {
    FeedbackMainActivityInjector.injectSharedPreferences(instance, sharedPreferences.get());
    return instance;
  }

  private FriendLocationUpdateJobService injectFriendLocationUpdateJobService2(
      FriendLocationUpdateJobService instance) {
    FriendLocationUpdateJobServiceInjector.injectRemoteDataSource(instance, syncScheduler.get());
    FriendLocationUpdateJobServiceInjector.injectFriendSync(instance, friendsService.get());
    return instance;
  }

  private FriendsActivity injectFriendsActivity2(FriendsActivity instance) {
    FriendsActivityInjector.injectFriendSync(instance, friendsService.get());
    FriendsActivityInjector.injectBookingSettings(instance, locationStore.get());
    FriendsActivityInjector.injectEventBus(instance, apiClient.get());
    FriendsActivityInjector.injectSharedPreferences(instance, sharedPreferences.get());
    FriendsActivityInjector.injectConnectivityChecker(instance, sessionManager.get());
    FriendsActivityInjector.injectAuthSession(instance, userSettings.get());
    return instance;
  }

  private FriendsFragment injectSpotFragment(FriendsFragment instance) {
    MvpFragmentInjector.injectPresenter(instance, spotUpdater());
    return instance;
  }

  private FriendsOverviewFragment injectMapFragment(FriendsOverviewFragment instance) {
    MvpFragmentInjector.injectPresenter(instance, geoLocationUpdater());
    return instance;
  }

  /**
   * Called only from geoLocationUpdater, on a freshly created FriendsOverviewPresenter that
   * FriendsOverviewFragment then receives.
   */
  private FriendsOverviewPresenter injectMapPresenter(FriendsOverviewPresenter instance) {
    ComponentInjector.injectContext(instance, appContext.get());
    ComponentInjector.injectEventBus(instance, apiClient.get());
    ComponentInjector.injectAuthSession(instance, userSettings.get());
    ComponentInjector.injectAreaRepository(instance, fileStore.get());
    ComponentInjector.injectFriendSync(instance, friendsService.get());
    ComponentInjector.injectAppStateHolder(instance, analyticsTracker.get());
    ComponentInjector.injectUnityBridge(instance, friendRepository.get());
    return instance;
  }

  /**
   * Called only from spotUpdater. Each FriendsFragment injection gets its own FriendsListPresenter
   * filled here.
   */
  private FriendsListPresenter injectListFragment(FriendsListPresenter instance) {
    FriendsListPresenterInjector.injectContext(instance, appContext.get());
    FriendsListPresenterInjector.injectFriendSync(instance, friendsService.get());
    FriendsListPresenterInjector.injectBookingSettings(instance, locationStore.get());
    FriendsListPresenterInjector.injectEventBus(instance, apiClient.get());
    FriendsListPresenterInjector.injectConnectivityChecker(instance, sessionManager.get());
    FriendsListPresenterInjector.injectAuthSession(instance, userSettings.get());
    FriendsListPresenterInjector.injectUnityBridge(instance, friendRepository.get());
    FriendsListPresenterInjector.injectAppModel(instance, permissionChecker.get());
    return instance;
  }

  private GeoCaptureLocationService injectGeoCaptureLocationService2(
      GeoCaptureLocationService instance) {
    GeoCaptureLocationServiceInjector.injectSharedPreferences(instance, sharedPreferences.get());
    GeoCaptureLocationServiceInjector.injectEventBus(instance, apiClient.get());
    GeoCaptureLocationServiceInjector.injectLocationRepository(instance, geoService.get());
    GeoCaptureLocationServiceInjector.injectBookingSettings(instance, locationStore.get());
    return instance;
  }

  private HomeFragment injectSearchFragment(HomeFragment instance) {
    MvpFragmentInjector.injectPresenter(instance, mapUpdater());
    return instance;
  }

  /**
   * Called only from mapUpdater, for the presenter that HomeFragment receives.
   */
  private HomePresenter injectProfileFragment(HomePresenter instance) {
    HomePresenterInjector.injectContext(instance, appContext.get());
    HomePresenterInjector.injectAuthSession(instance, userSettings.get());
    HomePresenterInjector.injectAreaRepository(instance, fileStore.get());
    HomePresenterInjector.injectLocationRepository(instance, geoService.get());
    HomePresenterInjector.injectAreaSummariesSource(instance, areaRepository.get());
    HomePresenterInjector.injectEventBus(instance, apiClient.get());
    HomePresenterInjector.injectRemoteDataSource(instance, syncScheduler.get());
    HomePresenterInjector.injectSharedPreferences(instance, sharedPreferences.get());
    HomePresenterInjector.injectAnalyticsTracker(instance, locationRepository.get());
    return instance;
  }

  private SettingsActivity injectSettingsActivity2(SettingsActivity instance) {
    SettingsActivityInjector.injectAuthSession(instance, userSettings.get());
    SettingsActivityInjector.injectFriendSync(instance, friendsService.get());
    SettingsActivityInjector.injectSharedPreferences(instance, sharedPreferences.get());
    SettingsActivityInjector.injectAppStateHolder(instance, analyticsTracker.get());
    return instance;
  }

  private SignInFragment injectFirebaseMessage(SignInFragment instance) {
    SignInFragmentInjector.injectAuthSession(instance, userSettings.get());
    SignInFragmentInjector.injectRemoteDataSource(instance, syncScheduler.get());
    SignInFragmentInjector.injectSharedPreferences(instance, sharedPreferences.get());
    SignInFragmentInjector.injectEventBus(instance, apiClient.get());
    return instance;
  }

  private SkiGcmListenerService injectGcmListenerService2(SkiGcmListenerService instance) {
    SkiGcmListenerServiceInjector.injectEventBus(instance, apiClient.get());
    SkiGcmListenerServiceInjector.injectFriendSync(instance, friendsService.get());
    SkiGcmListenerServiceInjector.injectAuthSession(instance, userSettings.get());
    SkiGcmListenerServiceInjector.injectAppStateHolder(instance, analyticsTracker.get());
    return instance;
  }

  private SkiInstanceIDListenerService injectInstanceIdService(
      SkiInstanceIDListenerService instance) {
    SkiInstanceIDListenerServiceInjector.injectRemoteDataSource(instance, syncScheduler.get());
    return instance;
  }

  private SlopesAndLiftsFragment injectLoginActivity(SlopesAndLiftsFragment instance) {
    SlopesAndLiftsFragmentInjector.injectAreaRepository(instance, fileStore.get());
    SlopesAndLiftsFragmentInjector.injectEventBus(instance, apiClient.get());
    return instance;
  }

  private SlopesFragment injectFragment(SlopesFragment instance) {
    SlopesFragmentInjector.injectAreaRepository(instance, fileStore.get());
    SlopesFragmentInjector.injectEventBus(instance, apiClient.get());
    return instance;
  }

  private SplashActivity injectSplashActivity2(SplashActivity instance) {
    SplashActivityInjector.injectSharedPreferences(instance, sharedPreferences.get());
    SplashActivityInjector.injectEventBus(instance, apiClient.get());
    SplashActivityInjector.injectRemoteDataSource(instance, syncScheduler.get());
    SplashActivityInjector.injectAuthSession(instance, userSettings.get());
    SplashActivityInjector.injectAreaRepository(instance, fileStore.get());
    SplashActivityInjector.injectFriendSync(instance, friendsService.get());
    SplashActivityInjector.injectBookingSettings(instance, locationStore.get());
    return instance;
  }

  private LocationService injectLocationService2(LocationService instance) {
    LocationServiceInjector.injectBookingSettings(instance, locationStore.get());
    LocationServiceInjector.injectAppModel(instance, permissionChecker.get());
    return instance;
  }

  private LocationToFriendsUpdateService injectLocationToFriendsUpdateService2(
      LocationToFriendsUpdateService instance) {
    LocationToFriendsUpdateServiceInjector.injectAppStateHolder(instance, analyticsTracker.get());
    LocationToFriendsUpdateServiceInjector.injectAuthSession(instance, userSettings.get());
    LocationToFriendsUpdateServiceInjector.injectAreaProximityFinder(instance, weatherRepository.get());
    LocationToFriendsUpdateServiceInjector.injectBookingSettings(instance, locationStore.get());
    LocationToFriendsUpdateServiceInjector.injectRemoteDataSource(instance, syncScheduler.get());
    LocationToFriendsUpdateServiceInjector.injectFriendSync(instance, friendsService.get());
    LocationToFriendsUpdateServiceInjector.injectAppPreferences(instance, notificationHelper.get());
    LocationToFriendsUpdateServiceInjector.injectAppModel(instance, permissionChecker.get());
    return instance;
  }

  private LocationUpdateService injectLocationUpdateService2(LocationUpdateService instance) {
    LocationUpdateServiceInjector.injectBookingSettings(instance, locationStore.get());
    LocationUpdateServiceInjector.injectEventBus(instance, apiClient.get());
    return instance;
  }

  private MainActivity injectMainActivity2(MainActivity instance) {
    MainActivityInjector.injectFriendSync(instance, friendsService.get());
    MainActivityInjector.injectEventBus(instance, apiClient.get());
    MainActivityInjector.injectAppStateHolder(instance, analyticsTracker.get());
    MainActivityInjector.injectAuthSession(instance, userSettings.get());
    MainActivityInjector.injectAreaRepository(instance, fileStore.get());
    MainActivityInjector.injectLocationRepository(instance, geoService.get());
    MainActivityInjector.injectAreaSummariesSource(instance, areaRepository.get());
    MainActivityInjector.injectRemoteDataSource(instance, syncScheduler.get());
    MainActivityInjector.injectSharedPreferences(instance, sharedPreferences.get());
    return instance;
  }

  private MainActivityNew injectMainActivityNew2(MainActivityNew instance) {
    MainActivityNewInjector.injectAppModel(instance, permissionChecker.get());
    MainActivityNewInjector.injectSharedPreferences(instance, sharedPreferences.get());
    MainActivityNewInjector.injectAuthSession(instance, userSettings.get());
    MainActivityNewInjector.injectEventBus(instance, apiClient.get());
    MainActivityNewInjector.injectRemoteDataSource(instance, syncScheduler.get());
    MainActivityNewInjector.injectFriendSync(instance, friendsService.get());
    return instance;
  }

  private MapActivity injectMapActivity2(MapActivity instance) {
    MapActivityInjector.injectAreaRepository(instance, fileStore.get());
    MapActivityInjector.injectFriendSync(instance, friendsService.get());
    MapActivityInjector.injectAuthSession(instance, userSettings.get());
    MapActivityInjector.injectAppStateHolder(instance, analyticsTracker.get());
    return instance;
  }

  private MapFragment injectPromoFragment(MapFragment instance) {
    MvpFragmentInjector.injectPresenter(instance, mapPresenter());
    return instance;
  }

  /**
   * Called only from mapPresenter, for the presenter that MapFragment receives.
   */
  private MapPresenter injectPromoPresenter(MapPresenter instance) {
    MapPresenterInjector.injectContext(instance, appContext.get());
    MapPresenterInjector.injectEventBus(instance, apiClient.get());
    MapPresenterInjector.injectAuthSession(instance, userSettings.get());
    MapPresenterInjector.injectAreaRepository(instance, fileStore.get());
    MapPresenterInjector.injectFriendSync(instance, friendsService.get());
    MapPresenterInjector.injectBookingSettings(instance, locationStore.get());
    MapPresenterInjector.injectAppStateHolder(instance, analyticsTracker.get());
    MapPresenterInjector.injectUnityBridge(instance, friendRepository.get());
    MapPresenterInjector.injectAppPreferences(instance, notificationHelper.get());
    return instance;
  }

  private PairActivity injectPairActivity2(PairActivity instance) {
    PairActivityInjector.injectLocationRepository(instance, geoService.get());
    PairActivityInjector.injectSharedPreferences(instance, sharedPreferences.get());
    PairActivityInjector.injectAuthSession(instance, userSettings.get());
    PairActivityInjector.injectFriendSync(instance, friendsService.get());
    PairActivityInjector.injectEventBus(instance, apiClient.get());
    PairActivityInjector.injectAppStateHolder(instance, analyticsTracker.get());
    return instance;
  }

  private PoiBookingActivity injectPoiBookingActivity2(PoiBookingActivity instance) {
    PoiBookingActivityInjector.injectAreaRepository(instance, fileStore.get());
    PoiBookingActivityInjector.injectBookingSettings(instance, locationStore.get());
    return instance;
  }

  private ProviderDependency injectTutorialFragment(ProviderDependency instance) {
    ProviderDependencyInjector.injectAuthSession(instance, userSettings.get());
    return instance;
  }

  private UnityPlayerActivity injectUnityPlayerActivity2(UnityPlayerActivity instance) {
    UnityPlayerActivityInjector.injectEventBus(instance, apiClient.get());
    UnityPlayerActivityInjector.injectAuthSession(instance, userSettings.get());
    UnityPlayerActivityInjector.injectFriendSync(instance, friendsService.get());
    UnityPlayerActivityInjector.injectAppStateHolder(instance, analyticsTracker.get());
    UnityPlayerActivityInjector.injectAppPreferences(instance, notificationHelper.get());
    UnityPlayerActivityInjector.injectBookingSettings(instance, locationStore.get());
    UnityPlayerActivityInjector.injectUnityBridge(instance, friendRepository.get());
    return instance;
  }

  private WeatherView injectWeatherView2(WeatherView instance) {
    WeatherViewInjector.injectAppPreferences(instance, notificationHelper.get());
    return instance;
  }

  /**
   * Not cached: every call builds a new AreaDetailPresenter and fills its members, so two
   * AreaFragment injections get separate presenters. The four methods below follow the same
   * pattern for their presenter types.
   */
  private AreaDetailPresenter friendLocationUpdater() {
    return injectHomeFragment(AreaDetailPresenterFactory.newInstance());
  }

  private FriendsOverviewPresenter geoLocationUpdater() {
    return injectMapPresenter(ComponentFactory.newInstance());
  }

  private FriendsListPresenter spotUpdater() {
    return injectListFragment(FriendsListPresenterFactory.newInstance());
  }

  private HomePresenter mapUpdater() {
    return injectProfileFragment(HomePresenterFactory.newInstance());
  }

  private MapPresenter mapPresenter() {
    return injectPromoPresenter(MapPresenterFactory.newInstance());
  }

  /**
   * Both modules must be set, in any order, before build(). Each setter rejects null as soon as it
   * is called.
   */
  public static final class Builder {
    private AppModule appModule;

    private NetworkModule networkModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppInjector build() {
      // build() checks that both modules were supplied before constructing anything. Calling it
      // twice yields two components, each with its own set of cached instances.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      Preconditions.checkBuilderRequirement(networkModule, NetworkModule.class);
      return new AppComponentImpl(appModule, networkModule);
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }
}
