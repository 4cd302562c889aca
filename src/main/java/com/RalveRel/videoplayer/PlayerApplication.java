package com.RalveRel.videoplayer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import app.config.AppHelper;
import app.videoui.net.HttpUtils;
import j.e.b.c.u0.g0.b;
import j.e.b.c.u0.g0.d;
import j.e.b.c.u0.g0.n_2;
import j.e.b.c.u0.g0.p;
import j.e.b.c.u0.l_2;
import j.e.b.c.u0.s;
import j.e.b.c.u0.u;
import j.e.b.c.u0.x;
import j.e.b.c.u0.y;
import j.f.m3;

import java.io.File;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import m.z;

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
    public b downloadManager;

    public static d createCacheDataSourceFactory(s upstreamFactory, b cache) {
        return new d(cache, upstreamFactory, new x(), null, 2, null);
    }

    /**
     * A User-Agent value in the headers overrides the default. On the non-Java path every other
     * header is copied, skipping User-Agent in any letter case because it is already passed to the
     * constructor. That loop requires headers to be non-null.
     */
    public final l_2.a createHttpDataSourceFactory(boolean useJavaNetworking, Bundle headers) {
        String userAgent;
        String headerAgent = HttpUtils.getHeaderUserAgent(headers);
        if (headerAgent != null) {
            userAgent = headerAgent;
        } else {
            userAgent = this.userAgent;
        }
        l_2.a httpDataSourceFactory;

        if (useJavaNetworking) {
            httpDataSourceFactory = new j.e.b.c.l0.a.b(configureSsl(new z()), this.userAgent);
        } else {
            y.a httpFactory = new u(userAgent, 8000, 8000, true);
            for (String key : headers.keySet()) {
                if (!key.equalsIgnoreCase("User-Agent")) {
                    httpFactory.c().b(key, headers.getString(key));
                }
            }
            httpDataSourceFactory = httpFactory;
        }
        return httpDataSourceFactory;
    }

    public y.b createDataSourceFactory(boolean preferExtensionDecoders) {
        if (preferExtensionDecoders) {
            return new j.e.b.c.l0.a.b(configureSsl(new z()), userAgent);
        } else {
            return new u(userAgent, 8000, 8000, true);
        }
    }

    /**
     * Synchronized so concurrent first calls build only one instance. Storage falls back from the
     * external files directory to internal storage when external storage is unavailable, and
     * content goes under "downloads".
     */
    public final synchronized b getDownloadManager() {
        if (downloadManager == null) {
            Object cacheState = p.f_3;
            if (storageDir == null) {
                storageDir = getExternalFilesDir(null);
                if (storageDir == null) {
                    storageDir = getFilesDir();
                }
            }
            File downloadContentDirectory = new File(storageDir, "downloads");
            n_2 indexHelper = new n_2();
            downloadManager = new p(downloadContentDirectory, indexHelper);
        }
        return downloadManager;
    }

    /**
     * Rebuilds the client with a socket factory backed by the platform's default trust store. If
     * anything fails, including an Error, the builder is returned unchanged.
     */
    public z configureSsl(z builder) {
        try {
            // Use the platform's default certificate checks
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            z.b newBuilder = builder.b();

            if (sslSocketFactory != null) {
                newBuilder.c(sslSocketFactory, (X509TrustManager) trustManagers[0]);
            }

            builder = newBuilder.a();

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

        m3.Q(m3.r.VERBOSE, m3.r.NONE);
        m3.z(this);
        m3.O("YOUR_ONESIGNAL_APP_ID");
    }
}
