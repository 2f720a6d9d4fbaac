/*
 * Builds the app's object graph and fills the dependency members of activities, fragments,
 * services, presenters and one view on request. A Builder collects an AppModule and a
 * NetworkModule, and build checks both before handing them to the private constructor, whose
 * initialize call wires each provider field from factories in those modules. Most public inject
 * methods forward to a private helper, and a few work inline; each calls get() on the providers it
 * needs and passes the results to the target type's injector class. Each binding is built on its
 * first get() and reused by every later injection on the same component. Fragments backed by a
 * presenter instead receive a new presenter, made by a factory and filled the same way, on every
 * injection.
 */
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
import app.area.ChooseAreaFragmentInjector;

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

import app.injection.FriendsOverviewPresenterFactory;
import app.injection.FriendsOverviewPresenterInjector;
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

import app.more.MoreFragment;
import lb.MoreFragmentInjector;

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
 * Holds one provider per shared binding and implements AppInjector's inject methods. The
 * constructor is private, so instances come only from builder() and build(). Because the providers
 * reference one another, a single get() can build a whole chain of objects, and later injections
 * on this component reuse those objects.
 */
public final class AppComponentImpl implements AppInjector {
  /**
   * Each field holds the provider of the type it is named for, and the injectors below take the
   * instances they need from it.
   */
  private Provider<Cache> httpCache;

  /**
   * Besides the bindings that take it in initialize, the five presenter injectors and
   * ChooseAreaFragment read this provider directly.
   */
  private Provider<Context> appContext;

  /**
   * Built from the context, SharedPreferences and the event bus. authSession lists it as an input,
   * so the first authSession.get() can build it as well.
   */
  private Provider<AppPreferences> appPreferences;

  /**
   * Only elevationApi's factory takes this provider; no injector reads it directly.
   */
  private Provider<Retrofit> retrofit;

  /**
   * Read only by retrofit's factory, so the HTTP client and its cache are needed only once
   * something asks for retrofit, which in turn happens only through elevationApi.
   */
  private Provider<OkHttpClient> okHttpClient;

  /**
   * DoubleCheck caches the first instance, so every injected object that takes a bus from this
   * component receives the same one.
   */
  private Provider<EventBus> eventBus;

  /**
   * Taken by skiStore and elevationManager in initialize. EditAreaActivity is the only injector
   * that reads it directly.
   */
  private Provider<ElevationApi> elevationApi;

  /**
   * Shared by areaCacheStore and trackingStore, its only two takers, so both stores receive the
   * same helper instance.
   */
  private Provider<SkiDatabaseHelper> databaseHelper;

  private Provider<Gson> gson;

  /**
   * Read by many bindings and injectors. ChooseAreaFragment gets this same instance through two
   * members, injectSharedPreferences and injectPreferences.
   */
  private Provider<SharedPreferences> sharedPreferences;

  /**
   * Read only by the AreaDetail, FriendsOverview, FriendsList and Map presenter injectors and by
   * UnityPlayerActivity. No binding in initialize takes it.
   */
  private Provider<UnityBridge> unityBridge;

  /**
   * Its inputs include remoteDataSource and authSession, so its first get() reaches the session
   * and network chain as well as the event bus and gson.
   */
  private Provider<FriendSync> friendSync;

  private Provider<BookingSettings> bookingSettings;

  /**
   * Read by locationIdResolver in initialize and directly by LocationToFriendsUpdateService.
   */
  private Provider<AreaProximityFinder> areaProximityFinder;

  /**
   * Taken only by locationIdResolver and diariesProvider; no injector reads it directly.
   */
  private Provider<TrackingStore> trackingStore;

  /**
   * ActivityTrackingService is the only object that receives it.
   */
  private Provider<LocationIdResolver> locationIdResolver;

  /**
   * Consumed only by areaRepository; no injector reads it directly.
   */
  private Provider<CompactAreaRepository> compactAreaRepository;

  /**
   * Read by many injectors in this class and by areaRepository, friendSync, areaSummariesSource,
   * locationIdResolver and remoteDataSource in initialize.
   */
  private Provider<AuthSession> authSession;

  /**
   * Only DiaryActivity receives it.
   */
  private Provider<DiariesProvider> diariesProvider;

  /**
   * Consumed only by areaRepository.
   */
  private Provider<ElevationManager> elevationManager;

  /**
   * Its inputs span both sides of the graph: elevationManager and compactAreaRepository on the
   * cache side, authSession on the network side.
   */
  private Provider<AreaRepository> areaRepository;

  private Provider<LocationRepository> locationRepository;

  /**
   * Only HomePresenter receives it.
   */
  private Provider<AreaBoundarySync> areaBoundarySync;

  /**
   * Taken only by remoteDataSource, which puts it between the connectivity checker and the
   * elevation API.
   */
  private Provider<SkiStore> skiStore;

  /**
   * Read only by authSession and remoteDataSource, both in initialize.
   */
  private Provider<RemoteQuery> remoteQuery;

  private Provider<AreaCacheStore> areaCacheStore;

  /**
   * First taken by skiStore, then by authSession, remoteDataSource and elevationManager, and
   * directly by four injectors.
   */
  private Provider<ConnectivityChecker> connectivityChecker;

  /**
   * Taken by friendSync and stringQuery in initialize and by several injectors, among them the
   * splash, sign-in and feedback screens.
   */
  private Provider<RemoteDataSource> remoteDataSource;

  /**
   * Read by areaSummariesSource and by the injectors for ChooseAreaFragment, FriendsListPresenter,
   * LocationService, LocationToFriendsUpdateService and MainActivityNew.
   */
  private Provider<AppModel> appModel;

  /**
   * Consumed only by elevationManager.
   */
  private Provider<ElevationCache> elevationCache;

  /**
   * Consumed only by locationRepository.
   */
  private Provider<StringQuery> stringQuery;

  /**
   * ChooseAreaFragment is the only object that receives it.
   */
  private Provider<AdRequest> adRequest;

  /**
   * Taken by areaProximityFinder in initialize and read directly by several screens and presenters
   * dealing with areas.
   */
  private Provider<AreaSummariesSource> areaSummariesSource;

  /**
   * Reached only from Builder.build, which has already rejected a missing module. initialize does
   * all wiring here, but DoubleCheck defers building each binding until its first get().
   */
  private AppComponentImpl(AppModule appModuleParam, NetworkModule networkModuleParam) {
    initialize(appModuleParam, networkModuleParam);
  }

  /**
   * Starting point for a component: set both modules on the returned Builder, then call build.
   */
  public static Builder builder() {
    return new Builder();
  }

  // Every binding is wrapped so that it is created once and then reused.
  private void initialize(final AppModule appModuleParam, final NetworkModule networkModuleParam) {
    // Assignment order matters. Each factory receives the current value of the provider fields
    // passed to it, so a field must be assigned before any line that passes it. Moving appContext
    // below sharedPreferences, for instance, would hand PreferencesFactory a null provider.
    // appContext goes first because sharedPreferences, connectivityChecker, httpCache,
    // appPreferences, authSession, databaseHelper and unityBridge all take it.
    this.appContext = DoubleCheck.provider(ContextFactory.create(appModuleParam));
    // Reads the appContext provider assigned just above.
    this.sharedPreferences = DoubleCheck.provider(PreferencesFactory.create(appModuleParam, appContext));
    // eventBus needs only the module, but it must precede its seven takers: appPreferences,
    // authSession, areaRepository, friendSync, areaSummariesSource, areaBoundarySync and
    // areaProximityFinder.
    this.eventBus = DoubleCheck.provider(EventBusFactory.create(appModuleParam));
    // Must stay above skiStore, the first binding below that takes it.
    this.connectivityChecker = DoubleCheck.provider(ConnectivityCheckerFactory.create(networkModuleParam, appContext));
    // gson needs only the module, but it must precede retrofit, remoteQuery, areaCacheStore,
    // friendSync, unityBridge, trackingStore and locationIdResolver, which all take it.
    this.gson = DoubleCheck.provider(GsonFactory.create(appModuleParam));
    this.httpCache = DoubleCheck.provider(HttpCacheFactory.create(networkModuleParam, appContext));
    // This is a chain: okHttpClient needs httpCache from the line above, and retrofit needs both
    // gson and okHttpClient. Then elevationApi needs retrofit, and skiStore needs elevationApi.
    this.okHttpClient = DoubleCheck.provider(OkHttpClientFactory.create(networkModuleParam, httpCache));
    this.retrofit = DoubleCheck.provider(RetrofitFactory.create(networkModuleParam, gson, okHttpClient));
    this.elevationApi = DoubleCheck.provider(ElevationApiFactory.create(networkModuleParam, retrofit));
    this.skiStore = DoubleCheck.provider(SkiStoreFactory.create(networkModuleParam, connectivityChecker, elevationApi));
    // Besides the module it takes only gson, and it must precede both of its takers, authSession
    // and remoteDataSource.
    this.remoteQuery = DoubleCheck.provider(RemoteQueryFactory.create(networkModuleParam, gson));
    // Its inputs, appContext, sharedPreferences and eventBus, are all assigned at the top of this
    // method.
    this.appPreferences = DoubleCheck.provider(AppPreferencesFactory.create(appModuleParam, appContext, sharedPreferences, eventBus));
    // This binding has the widest fan-in here, with six providers. remoteQuery and appPreferences
    // were assigned on the two lines just above, so neither can move below this line.
    this.authSession = DoubleCheck.provider(AuthSessionFactory.create(networkModuleParam, remoteQuery, connectivityChecker, sharedPreferences, eventBus, appContext, appPreferences));
    // remoteDataSource takes authSession. The first get() on it therefore also builds authSession
    // and all six of its inputs.
    this.remoteDataSource = DoubleCheck.provider(RemoteDataSourceFactory.create(networkModuleParam, connectivityChecker, skiStore, remoteQuery, authSession, sharedPreferences));
    // Its position is free as long as it precedes areaCacheStore and trackingStore, its two
    // takers.
    this.databaseHelper = DoubleCheck.provider(DatabaseHelperFactory.create(appModuleParam, appContext));
    // areaCacheStore feeds elevationCache, elevationManager, compactAreaRepository,
    // locationRepository, areaBoundarySync and diariesProvider, so it must stay ahead of all of
    // them.
    this.areaCacheStore = DoubleCheck.provider(AreaCacheStoreFactory.create(appModuleParam, databaseHelper, gson));
    // Takes areaCacheStore from the line above and is itself read only by elevationManager.
    this.elevationCache = DoubleCheck.provider(ElevationCacheFactory.create(appModuleParam, areaCacheStore));
    // elevationManager reads areaCacheStore and elevationCache, both assigned just above.
    // areaRepository in turn depends on elevationManager and compactAreaRepository.
    this.elevationManager = DoubleCheck.provider(ElevationManagerFactory.create(appModuleParam, areaCacheStore, sharedPreferences, elevationApi, connectivityChecker, elevationCache));
    // Needs only areaCacheStore, but it must come before areaRepository on the next line.
    this.compactAreaRepository = DoubleCheck.provider(CompactAreaRepositoryFactory.create(appModuleParam, areaCacheStore));
    // By taking authSession, this links the area graph to the network side, so the first
    // areaRepository.get() can build the session chain too.
    this.areaRepository = DoubleCheck.provider(AreaRepositoryFactory.create(appModuleParam, eventBus, authSession, sharedPreferences, elevationManager, compactAreaRepository));
    // Needs remoteDataSource and authSession, both assigned further up, in addition to eventBus,
    // sharedPreferences and gson.
    this.friendSync = DoubleCheck.provider(FriendSyncFactory.create(appModuleParam, eventBus, sharedPreferences, gson, authSession, remoteDataSource));
    // bookingSettings, appModel and adRequest take only the module. Their position in this method
    // is free as long as they precede the bindings that use them.
    this.bookingSettings = DoubleCheck.provider(BookingSettingsFactory.create(appModuleParam));
    // Takes remoteDataSource, so it must follow it; locationRepository on the next line takes
    // stringQuery in turn.
    this.stringQuery = DoubleCheck.provider(StringQueryFactory.create(appModuleParam, remoteDataSource));
    this.locationRepository = DoubleCheck.provider(LocationRepositoryFactory.create(appModuleParam, areaCacheStore, stringQuery, sharedPreferences));
    this.appModel = DoubleCheck.provider(AppModelFactory.create(appModuleParam));
    // Takes appModel from the line above and authSession, and is the input areaProximityFinder
    // needs below.
    this.areaSummariesSource = DoubleCheck.provider(AreaSummariesSourceFactory.create(appModuleParam, eventBus, authSession, appModel));
    // Needs only eventBus and areaCacheStore; HomePresenter is its single consumer.
    this.areaBoundarySync = DoubleCheck.provider(AreaBoundarySyncFactory.create(appModuleParam, eventBus, areaCacheStore));
    // No later binding in this method takes unityBridge, so it only has to follow appContext and
    // gson.
    this.unityBridge = DoubleCheck.provider(UnityBridgeFactory.create(appModuleParam, appContext, gson));
    this.adRequest = DoubleCheck.provider(AdRequestFactory.create(appModuleParam));
    // areaProximityFinder needs areaSummariesSource, which is assigned a few lines earlier.
    // locationIdResolver below needs areaProximityFinder and trackingStore in turn.
    this.areaProximityFinder = DoubleCheck.provider(AreaProximityFinderFactory.create(appModuleParam, eventBus, areaSummariesSource));
    // Shares databaseHelper and gson with areaCacheStore, and must precede locationIdResolver and
    // diariesProvider.
    this.trackingStore = DoubleCheck.provider(TrackingStoreFactory.create(appModuleParam, databaseHelper, gson));
    // Last of the dependent chain here; it takes four providers assigned above, among them
    // areaProximityFinder and trackingStore.
    this.locationIdResolver = DoubleCheck.provider(LocationIdResolverFactory.create(appModuleParam, areaProximityFinder, authSession, trackingStore, gson));
    // diariesProvider is made from the area store and the tracked fixes (trackingStore, above).
    this.diariesProvider = DoubleCheck.provider(DiariesProviderFactory.create(appModuleParam, areaCacheStore, trackingStore));
  }

  @Override
  public void injectLocationService(LocationService locationService) {
    injectLocationService2(locationService);
  }

  @Override
  public void injectChangeAreaActivity(ChangeAreaActivity changeAreaActivity) {
    injectChangeAreaActivity2(changeAreaActivity);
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
    // Forwards to a helper whose name breaks the injectXxx2 pattern used by the other wrappers.
    injectInstanceIdService(skiInstanceIDListenerService);
  }

  @Override
  public void injectFriendsActivity(FriendsActivity friendsActivity) {
    injectFriendsActivity2(friendsActivity);
  }

  @Override
  public void injectHomeFragment(HomeFragment homeFragment) {
    injectHomeFragment2(homeFragment);
  }

  @Override
  public void injectSlopesAndLiftsFragment(SlopesAndLiftsFragment slopesAndLiftsFragment) {
    injectSlopesAndLiftsFragment2(slopesAndLiftsFragment);
  }

  @Override
  public void injectMapFragment(MapFragment mapFragment) {
    injectMapFragment2(mapFragment);
  }

  @Override
  public void injectEditAndCaptureActivity(EditAndCaptureActivity editAndCaptureActivity) {
    // No members found.
  }

  @Override
  public void injectCaptureActivity(CaptureActivity captureActivity) {
    injectCaptureActivity2(captureActivity);
  }

  @Override
  public void injectFriendsFragment(FriendsFragment friendsFragment) {
    injectFriendsFragment2(friendsFragment);
  }

  @Override
  public void injectSlopesFragment(SlopesFragment slopesFragment) {
    injectSlopesFragment2(slopesFragment);
  }

  @Override
  public void injectMoreFragment(MoreFragment moreFragment) {
    injectMoreFragment2(moreFragment);
  }

  @Override
  public void injectActivityTrackingService(ActivityTrackingService activityTrackingService) {
    injectActivityTrackingService2(activityTrackingService);
  }

  @Override
  public void injectFeedbackMainActivity(FeedbackMainActivity feedbackMainActivity) {
    injectFeedbackMainActivity2(feedbackMainActivity);
  }

  @Override
  public void injectEditAreaActivity(EditAreaActivity editAreaActivity) {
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
  public void injectFriendsOverviewFragment(FriendsOverviewFragment friendsOverviewFragment) {
    injectFriendsOverviewFragment2(friendsOverviewFragment);
  }

  @Override
  public void injectFriendLocationUpdateJobService(
      FriendLocationUpdateJobService friendLocationUpdateJobService) {
    injectFriendLocationUpdateJobService2(friendLocationUpdateJobService);
  }

  @Override
  public void injectAreaFragment(AreaFragment areaFragment) {
    injectAreaFragment2(areaFragment);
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
  public void injectSignInFragment(SignInFragment signInFragment) {
    injectSignInFragment2(signInFragment);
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

  /**
   * A second DebugActivity type from another package. Java picks this overload or the one above
   * from the argument's static type, and this one injects inline through its own injector class,
   * setting two members.
   */
  @Override
  public void injectDebugActivity(com.galmelor.ski.app.view.DebugActivity debugActivity) {
    // authSession.get() runs first. Since sharedPreferences is among its inputs, the next line can
    // return that cached instance instead of building a new one.
    com.galmelor.ski.app.view.DebugActivityInjector.injectAuthSession(debugActivity, authSession.get());
    com.galmelor.ski.app.view.DebugActivityInjector.injectSharedPreferences(debugActivity, sharedPreferences.get());
  }

  @Override
  public void injectGeneralLocationService(GeneralLocationService generalLocationService) {
    // Both providers are built from the module alone, so neither get() here pulls in any other
    // binding defined in initialize.
    GeneralLocationServiceInjector.injectEventBus(generalLocationService, eventBus.get());
    GeneralLocationServiceInjector.injectBookingSettings(generalLocationService, bookingSettings.get());
  }

  @Override
  public void injectDiaryActivity(DiaryActivity diaryActivity) {
    injectDiaryActivity2(diaryActivity);
  }

  @Override
  public void injectChooseAreaFragment(ChooseAreaFragment chooseAreaFragment) {
    injectChooseAreaFragment2(chooseAreaFragment);
  }

  /**
   * On a fresh component the order matters for cost: gson and authSession are cached by the first
   * two calls, and locationIdResolver.get() then adds areaProximityFinder, areaSummariesSource,
   * appModel, trackingStore and databaseHelper, reusing the cached pair.
   */
  private ActivityTrackingService injectActivityTrackingService2(
      ActivityTrackingService instance) {
    ActivityTrackingServiceInjector.injectGson(instance, gson.get());
    ActivityTrackingServiceInjector.injectAuthSession(instance, authSession.get());
    ActivityTrackingServiceInjector.injectLocationIdResolver(instance, locationIdResolver.get());
    ActivityTrackingServiceInjector.injectBookingSettings(instance, bookingSettings.get());
    return instance;
  }

  /**
   * Each call makes a fresh presenter through newAreaDetailPresenter. A recreated fragment
   * therefore gets a new presenter, while the bindings inside it are still the shared ones.
   */
  private AreaFragment injectAreaFragment2(AreaFragment instance) {
    MvpFragmentInjector.injectPresenter(instance, newAreaDetailPresenter());
    return instance;
  }

  /**
   * Called only from newAreaDetailPresenter, on a presenter just made by
   * AreaDetailPresenterFactory. The returned object is what AreaFragment receives.
   */
  private AreaDetailPresenter injectAreaDetailPresenter(AreaDetailPresenter instance) {
    AreaDetailPresenterInjector.injectContext(instance, appContext.get());
    AreaDetailPresenterInjector.injectAuthSession(instance, authSession.get());
    // After authSession.get() above, this call adds only the cache and elevation side on first
    // use: areaCacheStore, databaseHelper, elevationCache, elevationManager and
    // compactAreaRepository.
    AreaDetailPresenterInjector.injectAreaRepository(instance, areaRepository.get());
    AreaDetailPresenterInjector.injectLocationRepository(instance, locationRepository.get());
    AreaDetailPresenterInjector.injectAreaSummariesSource(instance, areaSummariesSource.get());
    AreaDetailPresenterInjector.injectEventBus(instance, eventBus.get());
    AreaDetailPresenterInjector.injectSharedPreferences(instance, sharedPreferences.get());
    AreaDetailPresenterInjector.injectGson(instance, gson.get());
    AreaDetailPresenterInjector.injectUnityBridge(instance, unityBridge.get());
    return instance;
  }

  /**
   * Takes no session member, yet areaRepository.get() still needs authSession as one of its
   * inputs.
   */
  private CaptureActivity injectCaptureActivity2(CaptureActivity instance) {
    CaptureActivityInjector.injectAreaRepository(instance, areaRepository.get());
    CaptureActivityInjector.injectLocationRepository(instance, locationRepository.get());
    CaptureActivityInjector.injectEventBus(instance, eventBus.get());
    CaptureActivityInjector.injectSharedPreferences(instance, sharedPreferences.get());
    return instance;
  }

  private ChangeAreaActivity injectChangeAreaActivity2(ChangeAreaActivity instance) {
    // This call runs first and has authSession and appModel among its inputs, so the
    // authSession.get() that follows returns the cached instance.
    ChangeAreaActivityInjector.injectAreaSummariesSource(instance, areaSummariesSource.get());
    ChangeAreaActivityInjector.injectAuthSession(instance, authSession.get());
    ChangeAreaActivityInjector.injectBookingSettings(instance, bookingSettings.get());
    ChangeAreaActivityInjector.injectEventBus(instance, eventBus.get());
    ChangeAreaActivityInjector.injectSharedPreferences(instance, sharedPreferences.get());
    ChangeAreaActivityInjector.injectConnectivityChecker(instance, connectivityChecker.get());
    return instance;
  }

  /**
   * The widest field injection among the screens, with ten members set.
   */
  private ChooseAreaFragment injectChooseAreaFragment2(ChooseAreaFragment instance) {
    ChooseAreaFragmentInjector.injectContext(instance, appContext.get());
    ChooseAreaFragmentInjector.injectSharedPreferences(instance, sharedPreferences.get());
    ChooseAreaFragmentInjector.injectAreaSummariesSource(instance, areaSummariesSource.get());
    ChooseAreaFragmentInjector.injectAuthSession(instance, authSession.get());
    ChooseAreaFragmentInjector.injectBookingSettings(instance, bookingSettings.get());
    ChooseAreaFragmentInjector.injectEventBus(instance, eventBus.get());
    // Uses the same provider as the injectSharedPreferences call above, so both members hold one
    // SharedPreferences instance.
    ChooseAreaFragmentInjector.injectPreferences(instance, sharedPreferences.get());
    ChooseAreaFragmentInjector.injectConnectivityChecker(instance, connectivityChecker.get());
    ChooseAreaFragmentInjector.injectAppModel(instance, appModel.get());
    // The only place where adRequest is read.
    ChooseAreaFragmentInjector.injectAdRequest(instance, adRequest.get());
    return instance;
  }

  /**
   * Unlike the overload that injects the other DebugActivity type, this one also sets
   * appPreferences.
   */
  private DebugActivity injectDebugActivity2(DebugActivity instance) {
    DebugActivityInjector.injectSharedPreferences(instance, sharedPreferences.get());
    DebugActivityInjector.injectAuthSession(instance, authSession.get());
    DebugActivityInjector.injectAppPreferences(instance, appPreferences.get());
    return instance;
  }

  private DiaryActivity injectDiaryActivity2(DiaryActivity instance) {
    // diariesProvider's inputs reach areaCacheStore, trackingStore, databaseHelper and gson, none
    // of them on the network side; authSession.get() below is what adds that side.
    DiaryActivityInjector.injectDiariesProvider(instance, diariesProvider.get());
    DiaryActivityInjector.injectEventBus(instance, eventBus.get());
    DiaryActivityInjector.injectAuthSession(instance, authSession.get());
    return instance;
  }

  private EditAreaActivity injectEditAreaActivity2(EditAreaActivity instance) {
    EditAreaActivityInjector.injectAreaRepository(instance, areaRepository.get());
    EditAreaActivityInjector.injectAreaSummariesSource(instance, areaSummariesSource.get());
    // Receives elevationApi directly rather than through elevationManager or skiStore, as the
    // other screens do.
    EditAreaActivityInjector.injectElevationApi(instance, elevationApi.get());
    return instance;
  }

  private EmptyLocationSenderService injectEmptyLocationSenderService2(
      EmptyLocationSenderService instance) {
    EmptyLocationSenderServiceInjector.injectGson(instance, gson.get());
    EmptyLocationSenderServiceInjector.injectAuthSession(instance, authSession.get());
    EmptyLocationSenderServiceInjector.injectRemoteDataSource(instance, remoteDataSource.get());
    // By this call remoteDataSource, authSession and gson are cached, so on first use only
    // friendSync itself is new.
    EmptyLocationSenderServiceInjector.injectFriendSync(instance, friendSync.get());
    return instance;
  }

  private FeedbackActivity injectFeedbackActivity2(FeedbackActivity instance) {
    FeedbackActivityInjector.injectGson(instance, gson.get());
    FeedbackActivityInjector.injectSharedPreferences(instance, sharedPreferences.get());
    FeedbackActivityInjector.injectRemoteDataSource(instance, remoteDataSource.get());
    return instance;
  }

  /**
   * Takes only SharedPreferences, so injecting this screen needs nothing beyond appContext and
   * sharedPreferences.
   */
  private FeedbackMainActivity injectFeedbackMainActivity2(FeedbackMainActivity instance) {
    FeedbackMainActivityInjector.injectSharedPreferences(instance, sharedPreferences.get());
    return instance;
  }

  private FriendLocationUpdateJobService injectFriendLocationUpdateJobService2(
      FriendLocationUpdateJobService instance) {
    // Receives remoteDataSource and friendSync; since friendSync takes remoteDataSource, both
    // refer to the same cached data source.
    FriendLocationUpdateJobServiceInjector.injectRemoteDataSource(instance, remoteDataSource.get());
    FriendLocationUpdateJobServiceInjector.injectFriendSync(instance, friendSync.get());
    return instance;
  }

  /**
   * Six members. friendSync.get() comes first and already needs authSession, so the final
   * authSession.get() returns the cached session.
   */
  private FriendsActivity injectFriendsActivity2(FriendsActivity instance) {
    FriendsActivityInjector.injectFriendSync(instance, friendSync.get());
    FriendsActivityInjector.injectBookingSettings(instance, bookingSettings.get());
    FriendsActivityInjector.injectEventBus(instance, eventBus.get());
    FriendsActivityInjector.injectSharedPreferences(instance, sharedPreferences.get());
    FriendsActivityInjector.injectConnectivityChecker(instance, connectivityChecker.get());
    FriendsActivityInjector.injectAuthSession(instance, authSession.get());
    return instance;
  }

  private FriendsFragment injectFriendsFragment2(FriendsFragment instance) {
    // FriendsListPresenter is unscoped, so every injection of a FriendsFragment gets a distinct
    // presenter.
    MvpFragmentInjector.injectPresenter(instance, newFriendsListPresenter());
    return instance;
  }

  private FriendsOverviewFragment injectFriendsOverviewFragment2(FriendsOverviewFragment instance) {
    // Each call creates a new FriendsOverviewPresenter, filled before the fragment receives it.
    MvpFragmentInjector.injectPresenter(instance, newFriendsOverviewPresenter());
    return instance;
  }

  /**
   * Called only from newFriendsOverviewPresenter, on a freshly created FriendsOverviewPresenter
   * that FriendsOverviewFragment then receives.
   */
  private FriendsOverviewPresenter injectFriendsOverviewPresenter(FriendsOverviewPresenter instance) {
    FriendsOverviewPresenterInjector.injectContext(instance, appContext.get());
    FriendsOverviewPresenterInjector.injectEventBus(instance, eventBus.get());
    FriendsOverviewPresenterInjector.injectAuthSession(instance, authSession.get());
    FriendsOverviewPresenterInjector.injectAreaRepository(instance, areaRepository.get());
    FriendsOverviewPresenterInjector.injectFriendSync(instance, friendSync.get());
    FriendsOverviewPresenterInjector.injectGson(instance, gson.get());
    FriendsOverviewPresenterInjector.injectUnityBridge(instance, unityBridge.get());
    return instance;
  }

  /**
   * Called only from newFriendsListPresenter. Each FriendsFragment injection gets its own
   * FriendsListPresenter filled here.
   */
  private FriendsListPresenter injectFriendsListPresenter(FriendsListPresenter instance) {
    // Like the other presenter injectors, this sets members on an object that has not yet been
    // handed to its fragment.
    FriendsListPresenterInjector.injectContext(instance, appContext.get());
    FriendsListPresenterInjector.injectFriendSync(instance, friendSync.get());
    FriendsListPresenterInjector.injectBookingSettings(instance, bookingSettings.get());
    FriendsListPresenterInjector.injectEventBus(instance, eventBus.get());
    FriendsListPresenterInjector.injectConnectivityChecker(instance, connectivityChecker.get());
    FriendsListPresenterInjector.injectAuthSession(instance, authSession.get());
    FriendsListPresenterInjector.injectUnityBridge(instance, unityBridge.get());
    FriendsListPresenterInjector.injectAppModel(instance, appModel.get());
    return instance;
  }

  private GeoCaptureLocationService injectGeoCaptureLocationService2(
      GeoCaptureLocationService instance) {
    // locationRepository.get() can build areaCacheStore and stringQuery, and through stringQuery
    // the remote data source and session chain.
    GeoCaptureLocationServiceInjector.injectSharedPreferences(instance, sharedPreferences.get());
    GeoCaptureLocationServiceInjector.injectEventBus(instance, eventBus.get());
    GeoCaptureLocationServiceInjector.injectLocationRepository(instance, locationRepository.get());
    GeoCaptureLocationServiceInjector.injectBookingSettings(instance, bookingSettings.get());
    return instance;
  }

  private HomeFragment injectHomeFragment2(HomeFragment instance) {
    // HomePresenter is unscoped; each HomeFragment injection builds and fills a new one.
    MvpFragmentInjector.injectPresenter(instance, newHomePresenter());
    return instance;
  }

  /**
   * Called only from newHomePresenter, for the presenter that HomeFragment receives.
   */
  private HomePresenter injectHomePresenter(HomePresenter instance) {
    HomePresenterInjector.injectContext(instance, appContext.get());
    HomePresenterInjector.injectAuthSession(instance, authSession.get());
    HomePresenterInjector.injectAreaRepository(instance, areaRepository.get());
    HomePresenterInjector.injectLocationRepository(instance, locationRepository.get());
    HomePresenterInjector.injectAreaSummariesSource(instance, areaSummariesSource.get());
    HomePresenterInjector.injectEventBus(instance, eventBus.get());
    HomePresenterInjector.injectRemoteDataSource(instance, remoteDataSource.get());
    HomePresenterInjector.injectSharedPreferences(instance, sharedPreferences.get());
    // The only consumer of areaBoundarySync, which needs just the event bus and areaCacheStore.
    HomePresenterInjector.injectAreaBoundarySync(instance, areaBoundarySync.get());
    return instance;
  }

  private SettingsActivity injectSettingsActivity2(SettingsActivity instance) {
    // authSession comes before friendSync here, so friendSync's own session input is already
    // cached when it is built.
    SettingsActivityInjector.injectAuthSession(instance, authSession.get());
    SettingsActivityInjector.injectFriendSync(instance, friendSync.get());
    SettingsActivityInjector.injectSharedPreferences(instance, sharedPreferences.get());
    SettingsActivityInjector.injectGson(instance, gson.get());
    return instance;
  }

  private SignInFragment injectSignInFragment2(SignInFragment instance) {
    // remoteDataSource takes authSession, so both members share one session instance.
    SignInFragmentInjector.injectAuthSession(instance, authSession.get());
    SignInFragmentInjector.injectRemoteDataSource(instance, remoteDataSource.get());
    SignInFragmentInjector.injectSharedPreferences(instance, sharedPreferences.get());
    SignInFragmentInjector.injectEventBus(instance, eventBus.get());
    return instance;
  }

  private SkiGcmListenerService injectGcmListenerService2(SkiGcmListenerService instance) {
    // The two cached providers given to this service, eventBus and gson, are also inputs of
    // friendSync.
    SkiGcmListenerServiceInjector.injectEventBus(instance, eventBus.get());
    SkiGcmListenerServiceInjector.injectFriendSync(instance, friendSync.get());
    SkiGcmListenerServiceInjector.injectAuthSession(instance, authSession.get());
    SkiGcmListenerServiceInjector.injectGson(instance, gson.get());
    return instance;
  }

  private SkiInstanceIDListenerService injectInstanceIdService(
      SkiInstanceIDListenerService instance) {
    // The single member is remoteDataSource, yet its inputs reach authSession, skiStore and
    // through skiStore the elevation API and HTTP stack.
    SkiInstanceIDListenerServiceInjector.injectRemoteDataSource(instance, remoteDataSource.get());
    return instance;
  }

  private SlopesAndLiftsFragment injectSlopesAndLiftsFragment2(SlopesAndLiftsFragment instance) {
    // Same two bindings as SlopesFragment below, so both fragments share one repository and one
    // bus.
    SlopesAndLiftsFragmentInjector.injectAreaRepository(instance, areaRepository.get());
    SlopesAndLiftsFragmentInjector.injectEventBus(instance, eventBus.get());
    return instance;
  }

  private SlopesFragment injectSlopesFragment2(SlopesFragment instance) {
    SlopesFragmentInjector.injectAreaRepository(instance, areaRepository.get());
    SlopesFragmentInjector.injectEventBus(instance, eventBus.get());
    return instance;
  }

  /**
   * Seven members. remoteDataSource.get() comes before authSession.get(), so the session is built
   * as an input of the data source and the explicit call returns it from the cache.
   */
  private SplashActivity injectSplashActivity2(SplashActivity instance) {
    SplashActivityInjector.injectSharedPreferences(instance, sharedPreferences.get());
    SplashActivityInjector.injectEventBus(instance, eventBus.get());
    SplashActivityInjector.injectRemoteDataSource(instance, remoteDataSource.get());
    SplashActivityInjector.injectAuthSession(instance, authSession.get());
    SplashActivityInjector.injectAreaRepository(instance, areaRepository.get());
    SplashActivityInjector.injectFriendSync(instance, friendSync.get());
    SplashActivityInjector.injectBookingSettings(instance, bookingSettings.get());
    return instance;
  }

  private LocationService injectLocationService2(LocationService instance) {
    // Both inputs are module-only bindings, so this service needs nothing else from the graph.
    LocationServiceInjector.injectBookingSettings(instance, bookingSettings.get());
    LocationServiceInjector.injectAppModel(instance, appModel.get());
    return instance;
  }

  /**
   * Eight members, the most of any service here. areaProximityFinder and appModel overlap, since
   * appModel is an input of areaSummariesSource, which areaProximityFinder takes.
   */
  private LocationToFriendsUpdateService injectLocationToFriendsUpdateService2(
      LocationToFriendsUpdateService instance) {
    LocationToFriendsUpdateServiceInjector.injectGson(instance, gson.get());
    LocationToFriendsUpdateServiceInjector.injectAuthSession(instance, authSession.get());
    LocationToFriendsUpdateServiceInjector.injectAreaProximityFinder(instance, areaProximityFinder.get());
    LocationToFriendsUpdateServiceInjector.injectBookingSettings(instance, bookingSettings.get());
    LocationToFriendsUpdateServiceInjector.injectRemoteDataSource(instance, remoteDataSource.get());
    LocationToFriendsUpdateServiceInjector.injectFriendSync(instance, friendSync.get());
    LocationToFriendsUpdateServiceInjector.injectAppPreferences(instance, appPreferences.get());
    LocationToFriendsUpdateServiceInjector.injectAppModel(instance, appModel.get());
    return instance;
  }

  private LocationUpdateService injectLocationUpdateService2(LocationUpdateService instance) {
    // Like LocationService, this takes only module-only bindings.
    LocationUpdateServiceInjector.injectBookingSettings(instance, bookingSettings.get());
    LocationUpdateServiceInjector.injectEventBus(instance, eventBus.get());
    return instance;
  }

  /**
   * Nine members, covering friends, areas, locations and the remote data source, so on a fresh
   * component nearly every major binding is built by this one injection.
   */
  private MainActivity injectMainActivity2(MainActivity instance) {
    MainActivityInjector.injectFriendSync(instance, friendSync.get());
    MainActivityInjector.injectEventBus(instance, eventBus.get());
    MainActivityInjector.injectGson(instance, gson.get());
    MainActivityInjector.injectAuthSession(instance, authSession.get());
    MainActivityInjector.injectAreaRepository(instance, areaRepository.get());
    MainActivityInjector.injectLocationRepository(instance, locationRepository.get());
    MainActivityInjector.injectAreaSummariesSource(instance, areaSummariesSource.get());
    MainActivityInjector.injectRemoteDataSource(instance, remoteDataSource.get());
    MainActivityInjector.injectSharedPreferences(instance, sharedPreferences.get());
    return instance;
  }

  /**
   * Six members, a smaller set than MainActivity: it takes appModel, which MainActivity does not,
   * and leaves out the area and location repositories.
   */
  private MainActivityNew injectMainActivityNew2(MainActivityNew instance) {
    MainActivityNewInjector.injectAppModel(instance, appModel.get());
    MainActivityNewInjector.injectSharedPreferences(instance, sharedPreferences.get());
    MainActivityNewInjector.injectAuthSession(instance, authSession.get());
    MainActivityNewInjector.injectEventBus(instance, eventBus.get());
    MainActivityNewInjector.injectRemoteDataSource(instance, remoteDataSource.get());
    MainActivityNewInjector.injectFriendSync(instance, friendSync.get());
    return instance;
  }

  private MapActivity injectMapActivity2(MapActivity instance) {
    // areaRepository.get() runs before authSession.get(), so the session is built as an input of
    // the repository and then reused.
    MapActivityInjector.injectAreaRepository(instance, areaRepository.get());
    MapActivityInjector.injectFriendSync(instance, friendSync.get());
    MapActivityInjector.injectAuthSession(instance, authSession.get());
    MapActivityInjector.injectGson(instance, gson.get());
    return instance;
  }

  private MapFragment injectMapFragment2(MapFragment instance) {
    // Each MapFragment injection makes its own MapPresenter through newMapPresenter.
    MvpFragmentInjector.injectPresenter(instance, newMapPresenter());
    return instance;
  }

  /**
   * Called only from newMapPresenter, for the presenter that MapFragment receives.
   */
  private MapPresenter injectMapPresenter(MapPresenter instance) {
    // Nine members, among them unityBridge and appPreferences, which the other map-related
    // injector, MapActivity, does not receive.
    MapPresenterInjector.injectContext(instance, appContext.get());
    MapPresenterInjector.injectEventBus(instance, eventBus.get());
    MapPresenterInjector.injectAuthSession(instance, authSession.get());
    MapPresenterInjector.injectAreaRepository(instance, areaRepository.get());
    MapPresenterInjector.injectFriendSync(instance, friendSync.get());
    MapPresenterInjector.injectBookingSettings(instance, bookingSettings.get());
    MapPresenterInjector.injectGson(instance, gson.get());
    MapPresenterInjector.injectUnityBridge(instance, unityBridge.get());
    MapPresenterInjector.injectAppPreferences(instance, appPreferences.get());
    return instance;
  }

  private PairActivity injectPairActivity2(PairActivity instance) {
    // locationRepository.get() runs first, and its inputs can already build sharedPreferences,
    // authSession and gson, so the later calls mostly return cached instances.
    PairActivityInjector.injectLocationRepository(instance, locationRepository.get());
    PairActivityInjector.injectSharedPreferences(instance, sharedPreferences.get());
    PairActivityInjector.injectAuthSession(instance, authSession.get());
    PairActivityInjector.injectFriendSync(instance, friendSync.get());
    PairActivityInjector.injectEventBus(instance, eventBus.get());
    PairActivityInjector.injectGson(instance, gson.get());
    return instance;
  }

  private PoiBookingActivity injectPoiBookingActivity2(PoiBookingActivity instance) {
    // Two members only, and bookingSettings needs nothing but the module.
    PoiBookingActivityInjector.injectAreaRepository(instance, areaRepository.get());
    PoiBookingActivityInjector.injectBookingSettings(instance, bookingSettings.get());
    return instance;
  }

  private MoreFragment injectMoreFragment2(MoreFragment instance) {
    // Single member; the session and everything it depends on are shared with the other screens.
    MoreFragmentInjector.injectAuthSession(instance, authSession.get());
    return instance;
  }

  /**
   * Seven members, the same unityBridge instance the map and friends presenters receive.
   */
  private UnityPlayerActivity injectUnityPlayerActivity2(UnityPlayerActivity instance) {
    UnityPlayerActivityInjector.injectEventBus(instance, eventBus.get());
    UnityPlayerActivityInjector.injectAuthSession(instance, authSession.get());
    UnityPlayerActivityInjector.injectFriendSync(instance, friendSync.get());
    UnityPlayerActivityInjector.injectGson(instance, gson.get());
    UnityPlayerActivityInjector.injectAppPreferences(instance, appPreferences.get());
    UnityPlayerActivityInjector.injectBookingSettings(instance, bookingSettings.get());
    UnityPlayerActivityInjector.injectUnityBridge(instance, unityBridge.get());
    return instance;
  }

  private WeatherView injectWeatherView2(WeatherView instance) {
    // The only view injected here. appPreferences' inputs are the context, SharedPreferences and
    // the event bus.
    WeatherViewInjector.injectAppPreferences(instance, appPreferences.get());
    return instance;
  }

  /**
   * Creates the presenter with the factory, fills it and returns it. Nothing caches the result, so
   * each call yields a distinct object.
   */
  private AreaDetailPresenter newAreaDetailPresenter() {
    return injectAreaDetailPresenter(AreaDetailPresenterFactory.newInstance());
  }

  /**
   * Same create-then-inject pattern: the factory's new instance goes straight into
   * injectFriendsOverviewPresenter, which returns that same object.
   */
  private FriendsOverviewPresenter newFriendsOverviewPresenter() {
    return injectFriendsOverviewPresenter(FriendsOverviewPresenterFactory.newInstance());
  }

  private FriendsListPresenter newFriendsListPresenter() {
    return injectFriendsListPresenter(FriendsListPresenterFactory.newInstance());
  }

  private HomePresenter newHomePresenter() {
    return injectHomePresenter(HomePresenterFactory.newInstance());
  }

  /**
   * The last of the five presenter creators; all follow the same pattern.
   */
  private MapPresenter newMapPresenter() {
    return injectMapPresenter(MapPresenterFactory.newInstance());
  }

  /**
   * Collects both modules before a component can exist. Setters may be called in any order, and a
   * setter called twice keeps the last module.
   */
  public static final class Builder {
    /**
     * Stays null until appModule() is called; build rejects it if it is still null.
     */
    private AppModule appModule;

    private NetworkModule networkModule;

    private Builder() {
    }

    /**
     * checkNotNull throws NullPointerException on a null argument, so a null module fails here
     * rather than inside build. Returns this so calls can be chained.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException naming the missing module class. Each
     * call creates a new component with its own DoubleCheck caches, so two components do not share
     * cached bindings.
     */
    public AppInjector build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      Preconditions.checkBuilderRequirement(networkModule, NetworkModule.class);
      return new AppComponentImpl(appModule, networkModule);
    }

    /**
     * Same null check and chaining as appModule(); without this call build throws for
     * NetworkModule.
     */
    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }
}
