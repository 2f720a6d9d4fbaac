/*
 * Every provider takes its dependencies as parameters, so the component must build them in
 * dependency order. The Context leads to the preferences and then AppPreferences.
 * SkiDatabaseHelper leads to AreaCacheStore, then ElevationCache, ElevationManager and
 * AreaRepository. AreaSummariesSource leads to AreaProximityFinder and then LocationIdResolver.
 * The area store and the tracking store share a database only if they are given the same helper.
 */
package app.di2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;

import app.attrs.AppModel;
import app.cache.AreaCacheStore;
import app.cache.SkiDatabaseHelper;
import app.cache.SqliteAreaCacheStore;
import app.cache.SqliteTrackingStore;
import app.cache.TrackingStore;
import app.data.AreaBoundarySync;
import app.data.ElevationCacheImpl;
import app.data.AreaProximityFinderImpl;
import app.data.AreaProximityServiceImpl;
import app.data.AreaServiceImpl;
import app.data.ConnectivityChecker;
import app.data.DiariesProviderImpl;
import app.data.ElevationManager;
import app.data.FriendRepository;
import app.data.LocationIdResolverImpl;
import app.data.PairingRepository;
import app.data.LocationRepositoryImpl;
import app.data.RemoteConfigRepository;
import app.remote.ElevationApi;
import app.remote.RemoteDataSource;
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
import app.remote2.StringQuery;
import appstate.AppPreferences;
import appstate.UnityBridge;
import event.EventBus;

/**
 * The app-wide bindings that need no server settings; each method builds a new object, and
 * AppComponentImpl keeps one per binding.
 */
public class AppModule {
  /**
   * The Context is held for the module's whole life; provideContext and provideBookingSettings
   * read it.
   */
  private final Context context;

  public AppModule(Context context) {
    this.context = context;
  }

  Context provideContext() {
    return context;
  }

  SharedPreferences providePreferences(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  EventBus provideEventBus() {
    // The bus is taken from EventBus.Companion.getInstance instead of being constructed here.
    return EventBus.Companion.getInstance();
  }

  Gson provideGson() {
    return new Gson();
  }

  AppPreferences provideAppPreferences(Context context, SharedPreferences preferences, EventBus eventBus) {
    return new AppPreferences(context, preferences, eventBus);
  }

  SkiDatabaseHelper provideDatabaseHelper(Context context) {
    return new SkiDatabaseHelper(context);
  }

  /**
   * The store uses the helper and Gson that the component passes in, as provideTrackingStore does.
   */
  AreaCacheStore provideAreaCacheStore(SkiDatabaseHelper helper, Gson gson) {
    return new SqliteAreaCacheStore(helper, gson);
  }

  ElevationCache provideElevationCache(AreaCacheStore store) {
    return new ElevationCacheImpl(store);
  }

  ElevationManager provideElevationManager(AreaCacheStore store, SharedPreferences preferences,
      ElevationApi api, ConnectivityChecker checker, ElevationCache elevationCache) {
    // The argument order differs from the parameter order: elevationCache comes second here, ahead
    // of preferences.
    return new ElevationManager(store, elevationCache, preferences, api, checker);
  }

  CompactAreaRepository provideCompactAreaRepository(AreaCacheStore store) {
    return new app.data.CompactAreaRepositoryImpl(store);
  }

  AreaRepository provideAreaRepository(EventBus eventBus, AuthSession session,
      SharedPreferences preferences, ElevationManager elevation, CompactAreaRepository compact) {
    return new AreaServiceImpl(eventBus, session, preferences, elevation, compact);
  }

  FriendSync provideFriendSync(EventBus eventBus, SharedPreferences preferences, Gson gson,
      AuthSession session, RemoteDataSource remoteDataSource) {
    return new FriendRepository(eventBus, preferences, session, gson, remoteDataSource);
  }

  BookingSettings provideBookingSettings() {
    // The injected SharedPreferences binding is not used here; the default preferences are fetched
    // again from the held context.
    return new RemoteConfigRepository(providePreferences(context));
  }

  StringQuery provideStringQuery(RemoteDataSource source) {
    return new PairingRepository(source);
  }

  LocationRepository provideLocationRepository(AreaCacheStore store, StringQuery query,
      SharedPreferences preferences) {
    return new LocationRepositoryImpl(store, query, preferences);
  }

  AppModel provideAppModel() {
    return new AppModel();
  }

  AreaSummariesSource provideAreaSummaries(EventBus eventBus, AuthSession session, AppModel model) {
    // AreaProximityServiceImpl is the object that serves the area summaries.
    return new AreaProximityServiceImpl(eventBus, session, model);
  }

  AreaBoundarySync provideAreaBoundarySync(EventBus eventBus, AreaCacheStore store) {
    // AreaBoundarySync subscribes to the bus in its constructor, so the boundary sync starts as
    // soon as this method runs.
    return new AreaBoundarySync(eventBus, store);
  }

  UnityBridge provideUnityBridge(Context context, Gson gson) {
    return new UnityBridge(context, gson);
  }

  AdRequest provideAdRequest() {
    // This is a plain request, built with no extra settings.
    return new AdRequest.Builder().build();
  }

  AreaProximityFinder provideAreaProximityFinder(EventBus eventBus, AreaSummariesSource summaries) {
    return new AreaProximityFinderImpl(eventBus, summaries);
  }

  TrackingStore provideTrackingStore(SkiDatabaseHelper helper, Gson gson) {
    return new SqliteTrackingStore(helper, gson);
  }

  LocationIdResolver provideLocationIdResolver(AreaProximityFinder finder, AuthSession session,
      TrackingStore store, Gson gson) {
    return new LocationIdResolverImpl(finder, session, store, gson);
  }

  DiariesProvider provideDiariesProvider(AreaCacheStore store, TrackingStore trackingStore) {
    // The two stores are passed in swapped order, tracking store first, to match the
    // DiariesProviderImpl constructor.
    return new DiariesProviderImpl(trackingStore, store);
  }
}
