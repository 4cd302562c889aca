/*
 * Holds process-wide state for the player: onCreate stores this object and its context in static
 * fields, computes the default user agent and starts the analytics, metrics and push-notification
 * SDKs. Its factory methods build ExoPlayer HTTP data sources, either through OkHttp with the
 * platform trust store or through the default HTTP stack with fixed timeouts. It also builds a
 * cache-reading wrapper and one lazily created download cache. The static fields and userAgent are
 * set only in onCreate, so helpers that read them need it to have run first.
 */
package com.RalveRel.videoplayer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import app.config.AppHelper;
import app.http.HttpUtils;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.onesignal.OneSignal;

import java.io.File;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class PlayerApplication extends Application {

    /**
     * Returns null until onCreate has stored appContext. It opens a named private file, which is a
     * different store from PreferenceManager.getDefaultSharedPreferences.
     */
    public static SharedPreferences getDefaultPreferences() {
        SharedPreferences preferences;
        if (appContext != null) {
            preferences = appContext.getSharedPreferences("DEFAULT_PREF_NAME", Context.MODE_PRIVATE);
        } else {
            preferences = null;
        }
        return preferences;
    }

    public String metricaApiKey = "YOUR_APPMETRICA_API_KEY";

    public static FirebaseAnalytics analytics;

    /**
     * Reference to the context
     */
    public static Context appContext;
    public static PlayerApplication instance;
    public static boolean isInitialized = false;
    /**
     * Chosen on first use in getDownloadCache: app-specific external storage, or internal storage
     * when that is unavailable.
     */
    public File storageDir;
    public String userAgent;
    /**
     * Created once and reused; access goes through the synchronized getDownloadCache.
     */
    public Cache downloadCache;

    /**
     * Reads hits from cache files and fetches misses through upstreamFactory. With a null
     * write-sink factory, data fetched from upstream is not written to the cache by this factory.
     * FLAG_IGNORE_CACHE_ON_ERROR makes a read bypass the cache for the rest of the request once a
     * cache error occurs.
     */
    public static CacheDataSource.Factory createCacheDataSourceFactory(DefaultDataSource.Factory upstreamFactory, Cache cache) {
        return new CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(upstreamFactory)
                .setCacheReadDataSourceFactory(new FileDataSource.Factory()).setCacheWriteDataSinkFactory(null).setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
    }

    /**
     * A User-Agent value in the headers overrides the default. On the non-OkHttp path every other
     * header is copied, skipping User-Agent in any letter case because it is already passed to the
     * constructor. That loop requires headers to be non-null.
     */
    public final DataSource.Factory createHttpDataSourceFactory(boolean useOkHttp, Bundle headers) {
        String userAgent;
        String headerAgent = HttpUtils.getHeaderUserAgent(headers);
        if (headerAgent != null) {
            userAgent = headerAgent;
        } else {
            userAgent = this.userAgent;
        }
        DataSource.Factory httpDataSourceFactory;

        if (useOkHttp) {
            // On this path only the user agent is applied; no other headers from the Bundle are
            // sent.
            httpDataSourceFactory = new OkHttpDataSource.Factory(configureSsl(new OkHttpClient())).setUserAgent(userAgent);
        } else {
            // Connect and read each give up after 8000 ms, and redirects between http and https
            // are followed.
            DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent)
                    .setConnectTimeoutMs(8000).setReadTimeoutMs(8000).setAllowCrossProtocolRedirects(true);
            Map<String, String> requestProperties = new HashMap<>();
            for (String key : headers.keySet()) {
                if (!key.equalsIgnoreCase("User-Agent")) {
                    requestProperties.put(key, headers.getString(key));
                }
            }
            httpFactory.setDefaultRequestProperties(requestProperties);
            httpDataSourceFactory = httpFactory;
        }
        return httpDataSourceFactory;
    }

    /**
     * Uses the same two stacks as createHttpDataSourceFactory, but always with the application's
     * own user agent and no extra headers.
     */
    public HttpDataSource.Factory createDataSourceFactory(boolean useOkHttp) {
        if (useOkHttp) {
            return new OkHttpDataSource.Factory(configureSsl(new OkHttpClient())).setUserAgent(userAgent);
        } else {
            return new DefaultHttpDataSource.Factory().setUserAgent(userAgent)
                    .setConnectTimeoutMs(8000).setReadTimeoutMs(8000).setAllowCrossProtocolRedirects(true);
        }
    }

    /**
     * Synchronized so two threads cannot each build a SimpleCache over the same folder; ExoPlayer
     * allows only one SimpleCache per directory at a time. The NoOpCacheEvictor never removes
     * entries on its own, so the cache size is not capped.
     */
    public final synchronized Cache getDownloadCache() {
        if (downloadCache == null) {
            if (storageDir == null) {
                storageDir = getExternalFilesDir(null);
                if (storageDir == null) {
                    storageDir = getFilesDir();
                }
            }
            File downloadContentDirectory = new File(storageDir, "downloads");
            NoOpCacheEvictor evictor = new NoOpCacheEvictor();
            downloadCache = new SimpleCache(downloadContentDirectory, evictor, new StandaloneDatabaseProvider(this));
        }
        return downloadCache;
    }

    /**
     * Rebuilds the client with a socket factory backed by the platform's default trust store. If
     * anything fails, including an Error, the client is returned unchanged.
     */
    public OkHttpClient configureSsl(OkHttpClient client) {
        try {
            // Use the platform's default certificate checks
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder newBuilder = client.newBuilder();

            if (sslSocketFactory != null) {
                // The first trust manager is cast to X509TrustManager; if it is of another type,
                // the ClassCastException is caught and the client is returned as given.
                newBuilder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);
            }

            client = newBuilder.build();

        } catch (Error | Exception e) {
        }
        return client;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);
        appContext = this;
        instance = this;

        AppHelper.getInstance(this);

        // Both factory methods fall back to this value when no User-Agent header is supplied.
        userAgent = HttpUtils.getDefaultUserAgent(this);

        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(metricaApiKey).build();
        YandexMetrica.activate(getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(this);

        // Logs everything at VERBOSE to logcat and shows no on-screen log alerts.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
    }
}
