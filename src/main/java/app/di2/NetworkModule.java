/*
 * Builds the networking objects one from another. A 10 MiB disk cache feeds an OkHttpClient that
 * adds Basic authentication and JSON headers. Retrofit uses that client to create ElevationApi,
 * which joins the connectivity checker to form the SkiStore. RemoteQuery instead gets the base URL
 * and credentials directly. AuthSession and RemoteDataSource combine these pieces with shared
 * preferences. The base URL, username and password passed to the constructor are the only state,
 * and several providers read them.
 */
package app.di2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.data.ConnectivityChecker;
import app.data.DefaultConnectivityChecker;
import app.data.RemoteQueryImpl;
import app.data.SkiStoreImpl;
import app.data.UserService;
import app.remote.ElevationApi;
import app.remote.RemoteDataSource;
import app.remote.RemoteDataSourceImpl;
import app.remote2.AuthSession;
import app.remote2.RemoteQuery;
import app.remote2.SkiStore;
import appstate.AppPreferences;
import event.EventBus;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class NetworkModule {
  private final String baseUrl;
  private final String username;
  private final String password;

  public NetworkModule(String baseUrl, String username, String password) {
    this.baseUrl = baseUrl;
    this.username = username;
    this.password = password;
  }

  ConnectivityChecker provideConnectivityChecker(Context context) {
    return new DefaultConnectivityChecker(context);
  }

  RemoteDataSource provideRemoteDataSource(ConnectivityChecker checker, SkiStore skiStore, RemoteQuery query, AuthSession session, SharedPreferences preferences) {
    return new RemoteDataSourceImpl(checker, skiStore, query, session, preferences);
  }

  OkHttpClient provideOkHttpClient(Cache cache) {
    // The header value is built once per client. The "username:password" bytes are Base64-encoded
    // with NO_WRAP so that no line break ends up inside the header value.
    String header = "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
    Interceptor auth = new Interceptor() {
      @Override public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // header() replaces any value already present under the same name, so these three headers
        // always win over ones set by callers; the method and body are carried over unchanged.
        Request newRequest = request.newBuilder()
                .header("Authorization", header)
                .header("Accept", "application/json")
                .header("Content-Type", "application/json")
                .method(request.method(), request.body())
                .build();
        return chain.proceed(newRequest);
      }
    };
    // Log the request/response
    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
    loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    // OkHttp calls application interceptors in the order they are added, so the logging
    // interceptor runs first and logs the request before the auth interceptor adds its headers.
    // Both read and connect time out after 60 seconds.
    return new OkHttpClient.Builder().cache(cache)
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor)
            .addInterceptor(auth).build();
  }

  Cache provideHttpCache(Context context) {
    // 10 * 1024 * 1024 = 10,485,760 bytes, stored under the app's cache directory.
    return new Cache(context.getCacheDir(), 10 * 1024 * 1024);
  }

  Retrofit provideRetrofit(com.google.gson.Gson gson, OkHttpClient client) {
    // Retrofit asks converter factories in registration order. Scalars comes first, so String and
    // primitive bodies are handled as plain text, and every other type falls through to Gson.
    return new Retrofit.Builder()
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .baseUrl(baseUrl)
            .client(client)
            .build();
  }

  RemoteQuery provideRemoteQuery(com.google.gson.Gson gson) {
    // Receives the raw credentials and base URL rather than the OkHttpClient built above.
    return new RemoteQueryImpl(username, password, baseUrl, gson);
  }

  ElevationApi provideElevationApi(Retrofit retrofit) {
    return retrofit.create(ElevationApi.class);
  }

  AuthSession provideSession(RemoteQuery query, ConnectivityChecker checker, SharedPreferences preferences, EventBus eventBus, Context context, AppPreferences storage) {
    // UserService is built from the query, checker, preferences, event bus and storage.
    return new UserService(query, checker, preferences, eventBus, storage);
  }

  SkiStore provideSkiStore(ConnectivityChecker checker, ElevationApi api) {
    return new SkiStoreImpl(checker, api);
  }
}
