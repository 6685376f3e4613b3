/*
 * Keeps one lazily created instance holding a Gson, a plain OkHttp client and a derived client
 * whose interceptor adds the stored token to requests. getService builds the Retrofit ApiService
 * on the token client and rebuilds it whenever Api.rest returns a different root. Callers such as
 * RepositoryImpl ask for the service on each request, so a changed server root takes effect on the
 * next call.
 */
package ru.garnetix.migration.data.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import ru.garnetix.migration.data.Api;
import ru.garnetix.preferences.Preferences;

/** Gson, the OkHttp clients and the Retrofit service of the app's server (rebuilt when the base URL changes). */
public final class RetrofitManager {

    private static RetrofitManager instance;

    private final Gson gson = new GsonBuilder().create();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Derived with newBuilder, so both clients share OkHttp's connection pool and dispatcher.
     */
    private final OkHttpClient apiClient = client.newBuilder().addInterceptor(chain -> {
        Request request = chain.request();
        String token = Preferences.getInstance().getToken();
        // The token is read on every request, so a new or cleared token applies at once; a URL
        // that already has a token query parameter keeps it and gets no second one.
        if (token != null && request.url().queryParameter("token") == null) {
            HttpUrl url = request.url().newBuilder().addQueryParameter("token", token).build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }).build();
    private String serviceBase;
    private ApiService service;

    private RetrofitManager() {
    }

    /**
     * synchronized so that two threads cannot create two instances.
     */
    public static synchronized RetrofitManager getInstance() {
        return instance != null ? instance : (instance = new RetrofitManager());
    }

    public Gson getGson() {
        return gson;
    }

    /** The plain client, used by the legacy queries whose URLs already carry the token. */
    public OkHttpClient getClient() {
        return client;
    }

    public synchronized ApiService getService() {
        String base = Api.INSTANCE.getRest();
        // The root is compared as a string; e.g. changing the garnetix.server property to another
        // host yields a new Retrofit on the next call, while an unchanged root reuses the built
        // service.
        if (service == null || !base.equals(serviceBase)) {
            serviceBase = base;
            service = new Retrofit.Builder()
                    .baseUrl(base)
                    .client(apiClient)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }
}
