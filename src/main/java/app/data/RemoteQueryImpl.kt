package app.data

import app.remote.ApiService
import app.remote2.RemoteQuery
import com.google.gson.Gson
import okhttp3.Credentials
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import rx.Observable
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * [RemoteQuery] for the app's backend at baseUrl: every request carries the app's credentials
 * (HTTP Basic) and the id of the user it is made for (header X-User-Id); calls run on the io
 * scheduler.
 */
class RemoteQueryImpl(
    private val username: String,
    private val password: String,
    private val baseUrl: String,
    private val gson: Gson
) : RemoteQuery {
    private val client = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    override fun getSecureApi(userId: String?): Observable<ApiService> = Observable.fromCallable {
        val credentials = Credentials.basic(username, password)
        val userClient = client.newBuilder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder()
                .header("Authorization", credentials)
                .header("X-User-Id", userId ?: "")
                .build())
        }.build()
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(userClient)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
            .create(ApiService::class.java)
    }
}
