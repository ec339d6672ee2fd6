/*
 * Builds one object of the app's dependency graph per get() call, chosen by the providerId fixed
 * at construction. Case 3 builds the Room database and cases 5 and 9 build two differently
 * configured OkHttpClients; other cases fetch the database, clients, Retrofit, preferences and
 * Gson through the AppComponent's provider fields and assemble DAOs, repositories, the API service
 * and a VpnManager from them. Nothing here caches results; whether an object is reused across
 * calls depends on how the component wraps each provider.
 */
package unnamed;

import android.content.Context;

import com.cynotia.vpn.data.AppDatabase;
import com.cynotia.vpn.data.ServerDao;
import com.cynotia.vpn.data.SubscriptionDao;
import com.cynotia.vpn.data.TrafficDao;
import com.cynotia.vpn.network.AuthApiService;
import com.google.gson.Gson;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ServiceFactory implements Provider<Object> {
    public final AppComponent component;
    public final int providerId;

    public ServiceFactory(AppComponent appComponent, int providerId) {
        this.component = appComponent;
        this.providerId = providerId;
    }

    @Override
    public final Object get() {
        AppComponent component = this.component;
        int providerId = this.providerId;
        // Each call runs its case afresh, so a case that constructs an object returns a new
        // instance every time.
        switch (providerId) {
            // Case 0 wraps this factory itself in a ProviderBackedFactory.
            case 0: return new ProviderBackedFactory(this);
            case 1:
                // Case 1 assembles SubscriptionRepository from the subscription and server DAOs,
                // the general OkHttpClient, SecurePrefs and the auth API service, each taken from
                // its own provider.
                SubscriptionDao subDao = (SubscriptionDao) component.subscriptionDaoProvider.get();
                ServerDao srvDao = (ServerDao) component.serverDaoProvider.get();
                OkHttpClient httpClient = (OkHttpClient) component.okHttpClientProvider.get();
                SecurePrefs prefs = (SecurePrefs) component.securePrefsProvider.get();
                AuthApiService authApi = (AuthApiService) component.authApiServiceProvider.get();
                return new com.cynotia.vpn.repository.SubscriptionRepository(subDao, srvDao, httpClient, prefs, authApi);
            case 2: {
                // The DAO cases take the database from appDatabaseProvider, ask it for one DAO,
                // and throw if the result is null.
                SubscriptionDao dao = ((AppDatabase) component.appDatabaseProvider.get()).subscriptionDao();
                Preconditions.checkNotNullFromProvides(dao);
                return dao;
            }
            case 3:
                Context ctx = ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule);
                Intrinsics.checkNotNullParameter(ctx, "ctx");
                // The database file is client_data.db, opened through the application context.
                RoomDatabase.Builder<AppDatabase> dbBuilder = Room.databaseBuilder(ctx, AppDatabase.class, "client_data.db");
                final AppDatabase.Companion companion = AppDatabase.Companion;
                companion.getClass();
                // The migrations chain schema versions 1 through 7; Room applies each step in
                // order when opening an older file, so raising the schema version needs a matching
                // step here or opening an older database fails.
                dbBuilder.addMigrations(AppDatabase.MIGRATION_1_2, AppDatabase.MIGRATION_2_3, AppDatabase.MIGRATION_3_4, AppDatabase.MIGRATION_4_5, AppDatabase.MIGRATION_5_6, AppDatabase.MIGRATION_6_7);
                return (AppDatabase) dbBuilder.build();
            case 4: {
                ServerDao dao = ((AppDatabase) component.appDatabaseProvider.get()).serverDao();
                Preconditions.checkNotNullFromProvides(dao);
                return dao;
            }
            case 5: {
                // General client: 15 s connect and write, 30 s read, a pool keeping up to 5 idle
                // connections for 5 minutes, HTTP/2 preferred with HTTP/1.1 fallback, OkHttp's own
                // retry on connection failure, plus RetryInterceptor(0).
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).writeTimeout(15L, TimeUnit.SECONDS).connectionPool(new ConnectionPool(5, 5L, TimeUnit.MINUTES)).protocols(Arrays.asList(new Protocol[]{Protocol.HTTP_2, Protocol.HTTP_1_1})).retryOnConnectionFailure(true).addInterceptor(new RetryInterceptor(0)).build();
                Preconditions.checkNotNullFromProvides(client);
                return client;
            }
            case 6: return new SecurePrefs(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule));
            case 7:
                Retrofit retrofit = (Retrofit) component.retrofitProvider.get();
                Intrinsics.checkNotNullParameter(retrofit, "retrofit");
                // Retrofit generates the AuthApiService implementation from the interface's
                // annotations, using the Retrofit built in case 8's style from retrofitProvider.
                Object create = retrofit.create(AuthApiService.class);
                Intrinsics.checkNotNullExpressionValue(create, "create(...)");
                return (AuthApiService) create;
            case 8:
                OkHttpClient okHttpClient = (OkHttpClient) component.authOkHttpClientProvider.get();
                Intrinsics.checkNotNullParameter(okHttpClient, "okHttpClient");
                // Retrofit rejects a base URL that does not end in '/'. Relative endpoint paths
                // resolve under "api/". The system property cynotia.api.base points it elsewhere
                // (a local backend for runs and tests).
                Retrofit build = new Retrofit.Builder().baseUrl(System.getProperty("cynotia.api.base", "https://service.example/api/")).client(okHttpClient).addConverterFactory(GsonConverterFactory.create()).build();
                Intrinsics.checkNotNullExpressionValue(build, "build(...)");
                return build;
            case 9: {
                SecurePrefs securePrefs = (SecurePrefs) component.securePrefsProvider.get();
                Intrinsics.checkNotNullParameter(securePrefs, "prefs");
                // Auth client: OkHttp's connection retry is off and no write timeout is set, so
                // OkHttp's 10 s default applies; RetryInterceptor(1) is added before
                // AuthInterceptor, so it sits outside it in the chain and any request it passes on
                // goes through AuthInterceptor with this SecurePrefs.
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).retryOnConnectionFailure(false).addInterceptor(new RetryInterceptor(1)).addInterceptor(new AuthInterceptor(securePrefs)).build();
                Preconditions.checkNotNullFromProvides(client);
                return client;
            }
            case 10:
                // Case 10 builds AuthRepository from the API service, SecurePrefs and the shared
                // Gson provider.
                return new com.cynotia.vpn.repository.AuthRepository((AuthApiService) component.authApiServiceProvider.get(), (SecurePrefs) component.securePrefsProvider.get(), (Gson) component.gsonProvider.get());
            // Case 11 returns a Gson with default settings.
            case 11: return new Gson();
            case 12: return new VpnManager(ApplicationContextModule_ProvideContextFactory.provideContext(component.applicationContextModule));
            case 13:
                // Case 13 gives ServerRepository the database itself as well as its server and
                // subscription DAOs and the general client.
                AppDatabase db = (AppDatabase) component.appDatabaseProvider.get();
                ServerDao serverDao = (ServerDao) component.serverDaoProvider.get();
                SubscriptionDao subscriptionDao = (SubscriptionDao) component.subscriptionDaoProvider.get();
                OkHttpClient okHttpClient2 = (OkHttpClient) component.okHttpClientProvider.get();
                return new com.cynotia.vpn.repository.ServerRepository(db, serverDao, subscriptionDao, okHttpClient2);
            // Case 14 wraps the traffic DAO in TrafficRepository.
            case 14: return new com.cynotia.vpn.repository.TrafficRepository((TrafficDao) component.trafficDaoProvider.get());
            case 15: {
                TrafficDao dao = ((AppDatabase) component.appDatabaseProvider.get()).trafficDao();
                Preconditions.checkNotNullFromProvides(dao);
                return dao;
            }
            // Any id outside 0 to 15 throws AssertionError carrying that id.
            default: throw new AssertionError(providerId);
        }
    }
}
