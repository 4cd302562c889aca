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

/**
 * Application object holding process-wide state: the static context and instance, the analytics
 * handle, the default user agent, and a lazily built download cache.
 */
public class PlayerApplication extends Application {

    /**
     * Returns null until onCreate has set appContext, so anything that runs earlier must handle
     * null.
     */
    public static SharedPreferences getDefaultPreferences() {
        SharedPreferences mSharedPreferences;
        if (appContext != null) {
            mSharedPreferences = appContext.getSharedPreferences("DEFAULT_PREF_NAME", Context.MODE_PRIVATE);
        } else {
            mSharedPreferences = null;
        }
        return mSharedPreferences;
    }

    public String metricaApiKey = "YOUR_APPMETRICA_API_KEY";

    public static FirebaseAnalytics analytics;

    /**
     * Reference to the context
     */
    public static Context appContext;
    public static PlayerApplication instance;
    public static boolean isInitialized = false;
    public File storageDir;
    public String userAgent;
    public Cache downloadManager;

    public static CacheDataSource.Factory createCacheDataSourceFactory(DefaultDataSource.Factory upstreamFactory, Cache cache) {
        return new CacheDataSource.Factory().setCache(cache).setUpstreamDataSourceFactory(upstreamFactory)
                .setCacheReadDataSourceFactory(new FileDataSource.Factory()).setCacheWriteDataSinkFactory(null).setFlags(2);
    }

    /**
     * A User-Agent value in the headers overrides the default. On the non-Java path every other
     * header is copied, skipping User-Agent in any letter case because it is already passed to the
     * constructor. That loop requires headers to be non-null.
     */
    public final DataSource.Factory createHttpDataSourceFactory(boolean useJavaNetworking, Bundle headers) {
        String userAgent;
        String headerAgent = HttpUtils.getHeaderUserAgent(headers);
        if (headerAgent != null) {
            userAgent = headerAgent;
        } else {
            userAgent = this.userAgent;
        }
        DataSource.Factory httpDataSourceFactory;

        if (useJavaNetworking) {
            httpDataSourceFactory = new OkHttpDataSource.Factory(configureSsl(new OkHttpClient())).setUserAgent(userAgent);
        } else {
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

    public HttpDataSource.Factory createDataSourceFactory(boolean preferExtensionDecoders) {
        if (preferExtensionDecoders) {
            return new OkHttpDataSource.Factory(configureSsl(new OkHttpClient())).setUserAgent(userAgent);
        } else {
            return new DefaultHttpDataSource.Factory().setUserAgent(userAgent)
                    .setConnectTimeoutMs(8000).setReadTimeoutMs(8000).setAllowCrossProtocolRedirects(true);
        }
    }

    /**
     * Synchronized so concurrent first calls build only one instance. Storage falls back from the
     * external files directory to internal storage when external storage is unavailable, and
     * content goes under "downloads".
     */
    public final synchronized Cache getDownloadManager() {
        if (downloadManager == null) {
            if (storageDir == null) {
                storageDir = getExternalFilesDir(null);
                if (storageDir == null) {
                    storageDir = getFilesDir();
                }
            }
            File downloadContentDirectory = new File(storageDir, "downloads");
            NoOpCacheEvictor indexHelper = new NoOpCacheEvictor();
            downloadManager = new SimpleCache(downloadContentDirectory, indexHelper, new StandaloneDatabaseProvider(this));
        }
        return downloadManager;
    }

    /**
     * Rebuilds the client with a socket factory backed by the platform's default trust store. If
     * anything fails, including an Error, the builder is returned unchanged.
     */
    public OkHttpClient configureSsl(OkHttpClient builder) {
        try {
            // Use the platform's default certificate checks
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder newBuilder = builder.newBuilder();

            if (sslSocketFactory != null) {
                newBuilder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);
            }

            builder = newBuilder.build();

        } catch (Error | Exception e) {
        }
        return builder;
    }

    @Override
    public void onCreate() {
        // appContext must be set before getDefaultPreferences is used, since it returns null until
        // then.
        super.onCreate();
        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);
        appContext = this;
        instance = this;

        AppHelper.getInstance(this);

        // Data source factories read userAgent, so they cannot be built before this line has run.
        userAgent = HttpUtils.getDefaultUserAgent(this);

        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(metricaApiKey).build();
        YandexMetrica.activate(getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(this);

        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
    }
}
