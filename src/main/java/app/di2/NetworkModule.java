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

/**
 * The same baseUrl, username and password go both into the HTTP client's auth header and into
 * RemoteQueryImpl.
 */
public class NetworkModule {
  private final String baseUrl;
  private final String username;
  private final String password;

  public NetworkModule(String baseUrl, String username, String pass) {
    this.baseUrl = baseUrl;
    this.username = username;
    this.password = pass;
  }

  ConnectivityChecker provideFileStorage(Context context) {
    return new DefaultConnectivityChecker(context);
  }

  RemoteDataSource provideRepository(ConnectivityChecker file, SkiStore assets, RemoteQuery query, AuthSession repository, SharedPreferences preferences) {
    return new RemoteDataSourceImpl(file, assets, query, repository, preferences);
  }

  xc.a0_2 provideOkHttpClient(xc.c_2 cache) {
    // NO_WRAP keeps the Base64 text on one line, so the header value has no line break. For "u"
    // and "p", "u:p" becomes "Basic dTpw".
    String header = "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
    xc.x_2 auth = new xc.x_2() {
      @Override public xc.e0_2 a(xc.x_2.a_2 chain) throws IOException {
        xc.c0_2 request = chain.b();
        // Every outgoing request is rebuilt with the Authorization, Accept and Content-Type
        // headers before it continues down the chain.
        xc.c0_2 newRequest = request.i()
                .b("Authorization", header)
                .b("Accept", "application/json")
                .b("Content-Type", "application/json")
                .d(request.h(), request.a())
                .a();
        return chain.c(newRequest);
      }
    };
    // Log the request/response
    ld.a_2 loggingInterceptor = new ld.a_2();
    loggingInterceptor.c(ld.a_2.a_3.BODY);
    // Both timeouts set here are 60 seconds, and logging is added ahead of the auth interceptor.
    return new xc.a0_2.a_2().c(cache)
            .I(60, TimeUnit.SECONDS)
            .d(60, TimeUnit.SECONDS)
            .a(loggingInterceptor)
            .a(auth).b();
  }

  xc.c_2 provideHttpCache(Context application) {
    // 10 * 1024 * 1024 = 10485760 bytes, a 10 MiB limit in the app cache directory.
    return new xc.c_2(application.getCacheDir(), 10 * 1024 * 1024);
  }

  ae.t_2 provideRetrofit(com.google.gson.Gson config, xc.a0_2 client) {
    return new ae.t_2.b_2()
            .b(de.k_2.f())
            .b(ce.a_2.g(config))
            .a(be.h_2.d())
            .c(baseUrl)
            .g(client)
            .e();
  }

  RemoteQuery provideCredentials(com.google.gson.Gson config) {
    return new RemoteQueryImpl(username, password, baseUrl, config);
  }

  ElevationApi provideApiService(ae.t_2 retrofit) {
    return retrofit.b(ElevationApi.class);
  }

  AuthSession provideSession(RemoteQuery query, ConnectivityChecker checker, SharedPreferences preferences, EventBus eventBus, Context context, AppPreferences storage) {
    return new UserService(query, checker, preferences, eventBus, storage);
  }

  SkiStore provideStore(ConnectivityChecker checker, ElevationApi api) {
    return new SkiStoreImpl(checker, api);
  }
}
